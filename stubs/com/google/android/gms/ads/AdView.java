// Stand-in for the Google Mobile Ads AdView, written for this project. It never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner view; every load reports "no fill" to the listener. */
public class AdView extends View {
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** Posts onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set when the post runs. */
    public void loadAd(AdRequest request) {
        // Never checks size or unit id; the Mobile Ads AdView throws IllegalStateException when
        // either is unset.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = mListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
