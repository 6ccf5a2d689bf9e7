/*
 * Tests the folder icon's menu (rows Open, Rename, Remove, Change icon) on a Tools folder that
 * holds one Calc shortcut, set up fresh before each test. Results are read from the desktop item
 * table, where folder items refer to their folder by name.
 */
package desktop.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderMenuTest {
    private DesktopView desktop;
    private DesktopItemRecord folder;

    @Before
    public void start() {
        MainActivity activity = TestSupport.startLauncher().get();
        desktop = activity.findViewById(R.id.desktopView);
        // The folder's desktop record is kept so clickRow can long press it.
        folder = TestSupport.place(activity, "AppFolderIcon", "Tools", null);
        TestSupport.putInFolder("Tools", "Calc", "com.example.calc");
    }

    private AlertDialog clickRow(int row) {
        TestSupport.longPress(desktop, folder);
        TestSupport.clickMenuRow(desktop, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void renameRenamesTheFolderAndItsItems() {
        AlertDialog dialog = clickRow(1);
        ((EditText) shadowOf(dialog).getView()).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        // Renaming moves the items too: they are now listed under Work and none remain under the
        // old name.
        assertEquals(1, DesktopItemRecord.getFolderByLabel("Work", "AppFolderIcon").size());
        assertEquals("Calc", DesktopItemRecord.getFolderItems("Work").get(0).label);
        assertTrue(DesktopItemRecord.getFolderItems("Tools").isEmpty());
    }

    @Test
    public void removeEmptiesTheSlotAndDeletesTheItems() {
        // Remove acts without a confirmation dialog.
        clickRow(2);
        assertTrue(DesktopItemRecord.getItemsByType("AppFolderIcon").isEmpty());
        // The folder's slot becomes empty, so all 20 desktop slots of the fresh launcher are empty
        // again.
        assertEquals(20, DesktopItemRecord.getEmptySlots("Desktop").size());
        assertTrue(DesktopItemRecord.getFolderItems("Tools").isEmpty());
    }

    @Test
    public void changeIconStoresThePickedIcon() {
        // Picking entry 1 of the icon list stores index 1 and drawable folder_icon_2, so the
        // drawable names count from 1 where the indexes count from 0.
        shadowOf(clickRow(3)).clickOnItem(1);
        DesktopItemRecord changed = DesktopItemRecord.getFolderByLabel("Tools", "AppFolderIcon").get(0);
        assertEquals("folder_icon_2", changed.resIdName);
        assertEquals(1, changed.folderIconIndex);
    }
}
