/*
 * Shows free and total internal storage and a donut for the share in use, with all figures coming
 * from AppUtils. The constructor registers itself on MainActivity (the context must be one) and
 * renders once. updateStorageWidget refreshes the values.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mobile.shop.scifi.launcher.R;

public class StorageWidget {

    private View viewContainer;

    public StorageWidget(final Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.storage_widget, null, false);
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.storageWidget = this;
        updateStorageWidget();
    }

    public void updateStorageWidget() {
        ((TextView) viewContainer.findViewById(R.id.tv_free_space)).setText(AppUtils.formatSize(AppUtils.getFreeInternalMemorySize()) + " GB");
        ((TextView) viewContainer.findViewById(R.id.tv_total_space)).setText(AppUtils.formatSize(AppUtils.getTotalInternalMemorySize()) + " GB");
        DonutProgress storage_progress = viewContainer.findViewById(R.id.storage_progress);
        // The percentage is computed from the formatted strings parsed back to floats. This
        // requires AppUtils.formatSize to return a plain number that Float.valueOf can read, with
        // no unit or grouping.
        float used = Float.valueOf(AppUtils.formatSize(AppUtils.getUsedInternalMemorySize()));
        float total = Float.valueOf(AppUtils.formatSize(AppUtils.getTotalInternalMemorySize()));
        float progress = (used / total) * 100;
        storage_progress.setProgress(progress);
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
