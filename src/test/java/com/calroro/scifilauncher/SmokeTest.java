package com.calroro.scifilauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.calroro.scifilauncher.activity.MainActivity;
import desktop.db.DesktopItemRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        System.out.println("ROWS " + DesktopItemRecord.getAll("Desktop", "ASC").size());
        assertTrue(DesktopItemRecord.getAll("Desktop", "ASC").size() > 0);
    }
}
