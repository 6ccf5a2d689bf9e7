package com.calroro.scifilauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calroro.scifilauncher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.LocalServer;

/**
 * Not a test: starts the program as README's run command says. The local server stands in for
 * the outside servers, Robolectric for the phone; MainActivity starts as HOME and the screen is
 * saved to target/launcher-screen.png. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        // Started first, so the server address is in the preferences before the launcher starts.
        LocalServer server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        MainActivity activity = TestSupport.startLauncher().get();
        View screen = activity.getWindow().getDecorView();
        // Relies on startLauncher having laid the window out. A zero width makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The window shows the wallpaper, which Robolectric does not draw: a dark one stands in.
        canvas.drawColor(Color.rgb(16, 24, 32));
        screen.draw(canvas);
        // The path is relative to the working directory. target/ must exist there, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher-screen.png");
        server.stop();
    }
}
