package desktop.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Gives composed desktop icons their drop shadow. One instance serves the whole app.
 */
public class IconFactory {
    private static IconFactory instance;
    private final Context context;

    private IconFactory(Context context) {
        // Keeps the application context, not the caller's, so this app-wide instance does not hold
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static IconFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IconFactory(context);
        }
        return instance;
    }

    /**
     * A new bitmap of the same size: the icon's drop shadow with the icon drawn over it.
     */
    public Bitmap recreateIcon(Bitmap icon) {
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ShadowFactory shadowFactory = ShadowFactory.getInstance(context);
        Bitmap shadow = shadowFactory.createMediumDropShadow(icon);
        if (shadow != null) {
            canvas.drawBitmap(shadow, 0, 0, null);
            // The shadow is only needed for this draw, so it is released at once.
            shadowFactory.recycleShadowBitmap(shadow);
        }
        // Drawn last so the icon covers its own shadow.
        canvas.drawBitmap(icon, 0, 0, null);
        return result;
    }
}
