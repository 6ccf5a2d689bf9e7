package desktop.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Builds drag shadows from an icon's alpha channel. One instance serves the whole app.
 */
public class ShadowFactory {
    private static ShadowFactory instance;
    private final float shadowBlur;
    private final float outlineBlur;

    private ShadowFactory(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Radii in pixels, fixed at first getInstance. At density 2.0, shadowBlur is 8 px and
        // outlineBlur 4 px.
        shadowBlur = 4 * density;
        outlineBlur = 2 * density;
    }

    public static ShadowFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowFactory(context);
        }
        return instance;
    }

    /**
     * A mutable bitmap of the icon's size holding its blurred silhouette, moved a little down.
     * Returns null for a missing or recycled icon.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // The blurred alpha is larger than the icon. offset receives the position at which it
        // lines up with the icon.
        Bitmap alpha = icon.extractAlpha(blurPaint, offset);
        Bitmap shadow = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.argb(110, 0, 0, 0));
        // Moved down by half the blur radius, 4 px at density 2.0. Anything past the icon's bounds
        // is cut off because shadow has the icon's size.
        new Canvas(shadow).drawBitmap(alpha, offset[0], offset[1] + shadowBlur / 2, shadowPaint);
        alpha.recycle();
        return shadow;
    }

    /**
     * Draws a soft light outline around the shape held in srcDst onto the canvas.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap srcDst, Canvas canvas) {
        Paint blurPaint = new Paint();
        // OUTER keeps only the halo outside the shape, so the shape itself stays uncovered.
        blurPaint.setMaskFilter(new BlurMaskFilter(outlineBlur, BlurMaskFilter.Blur.OUTER));
        int[] offset = new int[2];
        Bitmap outline = srcDst.extractAlpha(blurPaint, offset);
        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.argb(200, 255, 255, 255));
        // srcDst is only read. The outline goes onto the canvas alone.
        canvas.drawBitmap(outline, offset[0], offset[1], outlinePaint);
        outline.recycle();
    }

    public void recycleShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
