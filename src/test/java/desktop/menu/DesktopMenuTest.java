/*
 * Drives the dialogs of the empty-desktop menu: Create folder, which needs a non-blank unique
 * name, and the Desktop icons check box, which adds or removes the recycle bin icon. Each test
 * starts a fresh launcher. Row numbers follow the desktop menu order asserted in DesktopViewTest.
 */
package desktop.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesktopMenuTest {
    private MainActivity activity;
    private DesktopView desktop;

    @Before
    public void start() {
        activity = TestSupport.startLauncher().get();
        desktop = activity.findViewById(R.id.desktopView);
    }

    /** Long press on the empty desktop, then a click on the row; returns the dialog shown last. */
    private AlertDialog clickRow(int row) {
        // 300, 450 is a spot with no item, so the desktop menu opens.
        TestSupport.longPress(desktop, 300, 450);
        TestSupport.clickMenuRow(desktop, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void createFolder(String name) {
        AlertDialog dialog = clickRow(4);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
    }

    @Test
    public void createFolderPutsANamedFolderInAFreeSlot() {
        createFolder("Games");
        List<DesktopItemRecord> folders = DesktopItemRecord.getFolderByLabel("Games", "AppFolderIcon");
        assertEquals(1, folders.size());
        // A non-negative x shows the folder was given a real slot.
        assertTrue(folders.get(0).xP >= 0);

        // A blank name is rejected with a toast, and so is a repeat of Games; the type count
        // proves neither attempt added a row.
        createFolder(" ");
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
        createFolder("Games");
        assertEquals("A folder with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesktopItemRecord.getItemsByType("AppFolderIcon").size());
    }

    @Test
    public void desktopIconsCheckBoxAddsAndRemovesTheRecycleBin() {
        // Row 3's dialog holds a single check box; toggling it acts at once, with no OK button.
        CheckBox box = (CheckBox) shadowOf(clickRow(3)).getView();
        box.setChecked(true);
        List<DesktopItemRecord> bins = DesktopItemRecord.getItemByLabel("Recycle Bin", "Desktop");
        assertEquals(1, bins.size());
        assertEquals("SystemIcon", bins.get(0).type);
        assertEquals("recycle_bin", bins.get(0).resIdName);
        // The recycle bin icon stores its directory path in pkg and its drawable name in
        // resIdName.
        assertEquals(AppUtils.getRecyceBin().getPath(), bins.get(0).pkg);

        box.setChecked(false);
        // Unchecking removes every SystemIcon row.
        assertTrue(DesktopItemRecord.getItemsByType("SystemIcon").isEmpty());
    }
}
