/*
 * Tests the recycle bin icon's menu against a real directory. Properties reports the path, file
 * count and total size. Empty Recycle Bin asks for confirmation and deletes the files, and on a
 * bin that is already empty it shows a toast instead.
 */
package desktop.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SysIconMenuTest {

    @Test
    public void recycleBinRowsShowPropertiesAndEmptyIt() throws Exception {
        File bin = AppUtils.getRecyceBin();
        bin.mkdirs();
        // Two files of 10 and 20 bytes give the expected total of 30 bytes.
        Files.write(new File(bin, "a.txt").toPath(), new byte[10]);
        Files.write(new File(bin, "b.txt").toPath(), new byte[20]);
        MainActivity activity = TestSupport.startLauncher().get();
        DesktopView desktop = activity.findViewById(R.id.desktopView);
        DesktopItemRecord icon = TestSupport.place(activity, "SystemIcon", "Recycle Bin", bin.getPath());

        TestSupport.longPress(desktop, icon);
        TestSupport.clickMenuRow(desktop, 3);
        // The message puts path, file count and size on three lines, with the size formatted by
        // the platform for this context.
        assertEquals(bin.getPath() + "\n2 files\n" + Formatter.formatFileSize(activity, 30),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.longPress(desktop, icon);
        // Row 2 is Empty Recycle Bin, which asks before deleting.
        TestSupport.clickMenuRow(desktop, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertEquals(0, bin.listFiles().length);

        TestSupport.longPress(desktop, icon);
        // With nothing left, the same row answers with a toast.
        TestSupport.clickMenuRow(desktop, 2);
        assertEquals("Recycle Bin is already empty", ShadowToast.getTextOfLatestToast());
    }
}
