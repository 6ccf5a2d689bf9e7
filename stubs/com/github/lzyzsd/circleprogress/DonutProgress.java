// Stand-in for the CircleProgress library's DonutProgress view, written for this project.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring showing a percentage: grey track, coloured arc from the top, value in the centre. */
public class DonutProgress extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private float mProgress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reaches View here; the library's view reads its colours, widths, text and max
     * from XML attributes.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(Color.rgb(204, 204, 204));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setColor(Color.rgb(66, 165, 245));
        mTextPaint.setColor(Color.rgb(66, 165, 245));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress in percent, clamped to 0..100, and redraws. */
    public void setProgress(float progress) {
        // The library instead wraps a value above max (default 100) modulo max, so 150 shows as
        // 50.
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= mStrokeWidth) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - mStrokeWidth) / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRect, 0f, 360f, false, mTrackPaint);
        canvas.drawArc(mRect, -90f, mProgress / 100f * 360f, false, mArcPaint);
        mTextPaint.setTextSize(size / 5f);
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(Math.round(mProgress) + "%", cx, textY, mTextPaint);
    }
}
