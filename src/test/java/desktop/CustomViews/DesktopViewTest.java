/*
 * Tests the desktop view's touch handling: which menu a long press opens for an app, a folder, the
 * recycle bin and empty space, how a drag swaps two icons or drops an app into a folder, and what
 * a tap on a folder does. Each test starts a fresh launcher in the before-hook and places records
 * through the shared test support. It then reads the results from the desktop item table, the view
 * tree or the latest toast.
 */
package desktop.CustomViews;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesktopViewTest {
    private MainActivity activity;
    private DesktopView desktop;

    @Before
    public void start() {
        activity = TestSupport.startLauncher().get();
        desktop = activity.findViewById(R.id.desktopView);
    }

    private String menuRows() {
        // The open menu is the desktop's last child; each row label is added with a trailing bar,
        // so two rows give "Open|Remove|".
        ViewGroup rows = desktop.getChildAt(desktop.getChildCount() - 1).findViewById(R.id.menu_container);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i).findViewById(R.id.item_text)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void longPressOpensTheMenuOfEachItemType() {
        DesktopItemRecord app = TestSupport.place(activity, "AppIcon", "Calc", "com.example.calc");
        DesktopItemRecord folder = TestSupport.place(activity, "AppFolderIcon", "Tools", null);
        DesktopItemRecord bin = TestSupport.place(activity, "SystemIcon", "Recycle Bin", AppUtils.getRecyceBin().getPath());

        TestSupport.longPress(desktop, app);
        // App icons get four rows, with Uninstall where folders have Rename.
        assertEquals("Open|Remove|Uninstall|Change icon|", menuRows());
        View panel = (View) desktop.getChildAt(desktop.getChildCount() - 1).findViewById(R.id.menu_container).getParent();
        // The menu panel is a fixed 170 dp wide, converted with the app's own helper, and must
        // stay under half the desktop's height.
        assertEquals(DesktopItemHelper.convertDpToPixel(activity, 170), panel.getWidth());
        assertTrue(panel.getHeight() < desktop.getHeight() / 2);
        TestSupport.longPress(desktop, folder);
        assertEquals("Open|Rename|Remove|Change icon|", menuRows());
        TestSupport.longPress(desktop, bin);
        assertEquals("Open|Remove|Empty Recycle Bin|Properties|", menuRows());
        // A point with no item on it opens the desktop menu; other tests rely on this row order (2
        // Widgets, 3 Desktop icons, 4 Create folder).
        TestSupport.longPress(desktop, 300, 450);
        assertEquals("Themes|Background|Widgets|Desktop icons|Create folder|Lock screen|More apps|", menuRows());
    }

    @Test
    public void dragSwapsTwoIconsAndSavesThem() {
        DesktopItemRecord a = TestSupport.place(activity, "AppIcon", "A", "com.example.a");
        DesktopItemRecord b = TestSupport.place(activity, "AppIcon", "B", "com.example.b");
        TestSupport.longPress(desktop, a);
        // Dropping 5 px inside B's cell makes the two items trade places.
        TestSupport.dragTo(desktop, b.xP + 5, b.yP + 5);

        // Records are read again by label, because the swap must be saved to the table and not
        // only shown.
        DesktopItemRecord movedA = DesktopItemRecord.getItemByLabel("A", "Desktop").get(0);
        DesktopItemRecord movedB = DesktopItemRecord.getItemByLabel("B", "Desktop").get(0);
        assertEquals(b.xP + "," + b.yP, movedA.xP + "," + movedA.yP);
        assertEquals(a.xP + "," + a.yP, movedB.xP + "," + movedB.yP);
    }

    @Test
    public void appDroppedOnFolderMovesInOnce() {
        DesktopItemRecord folder = TestSupport.place(activity, "AppFolderIcon", "Tools", null);
        DesktopItemRecord app = TestSupport.place(activity, "AppIcon", "Calc", "com.example.calc");
        TestSupport.longPress(desktop, app);
        TestSupport.dragTo(desktop, folder.xP + 5, folder.yP + 5);
        // The app now sits in the folder's item list, and its desktop row is gone.
        assertEquals("com.example.calc", DesktopItemRecord.getFolderItems("Tools").get(0).pkg);
        assertTrue(DesktopItemRecord.getItemByLabel("Calc", "Desktop").isEmpty());

        // A second copy of the same package dropped on the folder is refused with a toast, leaving
        // one entry.
        app = TestSupport.place(activity, "AppIcon", "Calc", "com.example.calc");
        TestSupport.longPress(desktop, app);
        TestSupport.dragTo(desktop, folder.xP + 5, folder.yP + 5);
        assertEquals("Shortcut already present", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesktopItemRecord.getFolderItems("Tools").size());
    }

    @Test
    public void tapOnFolderOpensItsWindow() {
        DesktopItemRecord tools = TestSupport.place(activity, "AppFolderIcon", "Tools", null);
        DesktopItemRecord empty = TestSupport.place(activity, "AppFolderIcon", "Games", null);
        // Only Tools gets an item, so Games stays empty.
        TestSupport.putInFolder("Tools", "Calc", "com.example.calc");
        TestSupport.tap(desktop, tools.xP + 5, tools.yP + 5);
        assertNotNull(desktop.findViewById(R.id.folderView));

        // An empty folder opens no window and shows a toast with its name; the null check also
        // requires the Tools window to be gone by then.
        TestSupport.tap(desktop, empty.xP + 5, empty.yP + 5);
        assertNull(desktop.findViewById(R.id.folderView));
        assertEquals("Games is Empty", ShadowToast.getTextOfLatestToast());
    }
}
