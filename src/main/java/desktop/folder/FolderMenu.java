/*
 * Builds a popup panel for a folder of desktop items. The constructor inflates the layout,
 * connects the inner folder view to the desktop view's icon background and to the scroll
 * container, and sets the title. The close button and item taps inside the folder view both go to
 * one listener. The caller must register it with setOnViewClickListener before the user can tap
 * anything. showMenu places and reveals the panel, then fills the folder view with the item list
 * after a short delay.
 */
package desktop.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import desktop.listener.OnItemClickListener;
import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.util.ArrayList;

public class FolderMenu {

    private Context context;
    private ArrayList<DesktopItem> viewItems;
    private OnItemClickListener mOnViewClickListener;
    private View viewContainer;
    private FolderView folderView;

    public FolderMenu(Context context, final ArrayList<DesktopItem> viewItems, String label, DesktopView desktopView) {
        this.context = context;
        this.viewItems = viewItems;
        // The layout is inflated without a parent, so the caller must add the view returned by
        // getMenu to a container itself.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.apps_folder, null, false);
        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;
        folderView.setIconBg(desktopView.getIconBg());
        folderView.setFolderViewScroll(viewContainer.findViewById(R.id.folderViewScroll));
        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports row 0, column 0, which has the same form as an item
                // tap, so the listener alone decides what that pair means.
                mOnViewClickListener.onItemClick(0, 0);
            }
        });
        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(label);

        folderView.setOnViewClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int row, int column) {
                mOnViewClickListener.onItemClick(row, column);
            }
        });
    }

    public void setOnViewClickListener(OnItemClickListener viewClickListener) {
        mOnViewClickListener = viewClickListener;
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Makes the popup visible at (x, y) at once and lays out its items 100 ms later, presumably
     * once the folder view has been laid out.
     */
    public void showMenu(int x, int y) {
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cell sizes are 65 dp and 25 dp converted to pixels. The list folderView returns
                // replaces viewItems.
                viewItems = folderView.setViews(viewItems, DesktopItemHelper.convertDpToPixel(context, 65), DesktopItemHelper.convertDpToPixel(context, 25));
                folderView.invalidate();
            }
        }, 100);

        // Visibility and position are applied right away, before the delayed item layout runs.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
