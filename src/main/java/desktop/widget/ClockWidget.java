/*
 * Inflates the clock widget layout once and returns that unparented view through getViewContainer;
 * the class has no update logic.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.shop.scifi.launcher.R;

public class ClockWidget {
    private View viewContainer;

    public ClockWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.clock_widget, null, false);
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
