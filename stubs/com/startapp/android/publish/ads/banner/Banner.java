// Stand-in for the StartApp SDK's Banner view, written for this project. It never shows an ad.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** An empty banner view. */
public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
