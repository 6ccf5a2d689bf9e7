/*
 * Shows the battery level, a charge icon and a status line, all taken from a battery Intent. The
 * constructor registers itself on MainActivity, so the context must be one. If that activity
 * already holds a battery Intent, the widget renders it at once; later updates come through
 * batteryInfo.
 */
package desktop.widget;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

public class BatteryWidget {
    private View viewContainer;
    private ImageView iv_battery;
    private TextView tv_battery, tv_battery_info;

    public BatteryWidget(final Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);
        iv_battery = viewContainer.findViewById(R.id.iv_battery);
        tv_battery = viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.batteryWidget = this;
        if (mainActivity.batteryIntent != null) {
            batteryInfo(mainActivity.batteryIntent);
        }
    }

    public void batteryInfo(Intent batteryIntent) {
        // A missing status extra defaults to 0, which matches neither charging constant, so it is
        // shown as discharging.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

        // A full battery counts as charging, so it keeps the charging icon and, at level 100,
        // reads Battery Full.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The level extra is shown as it is with a percent sign, so 57 gives 57%; EXTRA_SCALE is
        // not read.
        tv_battery.setText(String.valueOf(level) + "%");
        if (isCharging) {
            iv_battery.setImageResource(R.drawable.charging);
            if (level < 100) {
                tv_battery_info.setText("Charging");
            } else {
                tv_battery_info.setText("Battery Full");
            }
        } else {
            // When the battery is not charging, AppUtils.levels picks the icon from the Intent.
            AppUtils.levels(batteryIntent, iv_battery, true);
            tv_battery_info.setText("Discharging");
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
