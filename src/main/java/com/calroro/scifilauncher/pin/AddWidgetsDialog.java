/*
 * Shows the built-in widgets in a list dialog. On a pick it builds one AppWidget item in the
 * Widgets folder, saves it and redraws the desktop. The tapped position indexes both the names
 * resource and WIDGET_IDS, so the two must stay in the same order.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calroro.scifilauncher.activity.MainActivity;
import com.mobile.shop.scifi.launcher.R;

import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.util.ArrayList;

/**
 * Lists the built-in widgets; the one chosen is saved and shown on the desktop.
 */
public class AddWidgetsDialog {
    /**
     * In the order of R.array.widget_names
     */
    private static final int[] WIDGET_IDS = {DesktopItemHelper.CLOCK_WIDGET_ID, DesktopItemHelper.BATTERY_WIDGET_ID,
            DesktopItemHelper.STORAGE_WIDGET_ID, DesktopItemHelper.WEATHER_WIDGET_ID,
            DesktopItemHelper.RAM_WIDGET_ID, DesktopItemHelper.SEARCH_WIDGET_ID};
    private final Context context;

    public AddWidgetsDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        final String[] names = context.getResources().getStringArray(R.array.widget_names);
        new AlertDialog.Builder(context).setTitle(R.string.widgets)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row: 2 picks the third name and STORAGE_WIDGET_ID. A
                        // names array longer than WIDGET_IDS would index past its end.
                        DesktopItem widget = new DesktopItem();
                        widget.type = "AppWidget";
                        widget.parentFolder = "Widgets";
                        widget.label = names[which];
                        widget.widgetId = WIDGET_IDS[which];
                        ArrayList<DesktopItem> items = new ArrayList<>();
                        items.add(widget);
                        // The widget is saved before refreshDesktop, so the redraw already finds
                        // it. The cast below needs the context to be a MainActivity.
                        DesktopItemHelper.saveWidgets(items);
                        ((MainActivity) context).refreshDesktop();
                    }
                }).show();
    }
}
