/*
 * Shows used and total RAM in gigabytes, plus a donut progress for the share in use. The
 * constructor inflates the layout, registers itself on MainActivity (the context must be one) and
 * renders once. memoryInfo can be called again to refresh the values.
 */
package desktop.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.DesktopItem;

import java.text.NumberFormat;

public class RamWidget {

    private View viewContainer;
    private TextView tv_usedRam, tv_totalRam;
    private DesktopItem viewItem;
    private final DesktopView desktopView;

    public RamWidget(final Context context, DesktopItem viewItem, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.viewItem = viewItem;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.ram_widget, null, false);
        tv_usedRam = viewContainer.findViewById(R.id.tv_usedRam);
        tv_totalRam = viewContainer.findViewById(R.id.tv_totalRam);
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.ramWidget = this;
        memoryInfo(context);
    }

    public void memoryInfo(Context context) {

        // Two fixed fraction digits, so 3 GB is shown as 3.00; grouping and the decimal separator
        // follow the default locale.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // If the activity service is unavailable, the texts and the progress keep their previous
        // values.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memInfo);
            // Used memory is totalMem minus availMem, divided by 1024^3. For example, 4 GiB total
            // with 1.5 GiB available shows 2.50 GB used.
            tv_usedRam.setText(formatter.format((memInfo.totalMem - memInfo.availMem) / (1024f * 1024f * 1024f)) + " GB");
            tv_totalRam.setText(formatter.format(memInfo.totalMem / (1024f * 1024f * 1024f)) + " GB");
            DonutProgress ram_progress_view = viewContainer.findViewById(R.id.ram_progress);
            float used = (memInfo.totalMem - memInfo.availMem) / (1024f * 1024f * 1024f);
            float total = memInfo.totalMem / (1024f * 1024f * 1024f);
            // The progress is the used share as a percentage of total: 2.5 of 4 gives 62.5.
            float progress = (used / total) * 100;
            ram_progress_view.setProgress(progress);
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
