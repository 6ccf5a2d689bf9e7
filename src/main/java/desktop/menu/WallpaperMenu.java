/*
 * Builds a small floating menu titled Background with one Wallpaper row, and opens the wallpaper
 * gallery when that row is tapped. The constructor inflates the view tree without a parent and
 * clears the layout's rows, and createMenu adds the row. showMenu only makes the tree visible and
 * places it. The caller must attach getMenu() to a parent before isWallpaperMenuShowing can report
 * true.
 */
package desktop.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.scifilauncher.background.BackgroundSelection;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;

/**
 * Sub menu of the desktop menu's Background row. Its one row opens the wallpaper gallery.
 */
public class WallpaperMenu implements View.OnClickListener {
    private final Context context;
    private final DesktopView desktopView;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;

    public WallpaperMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        // Inflated with a null parent, so the view is not attached anywhere yet.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        infoBtn.setVisibility(View.GONE);
        // Clears any rows the layout comes with, so only rows added by createMenu appear.
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Each call appends one more row, so calling it twice shows the row twice.
     */
    public void createMenu() {
        titleTv.setText(R.string.background);
        View view = LayoutInflater.from(context).inflate(R.layout.last_desktop_menu_item, null, false);
        ((TextView) view.findViewById(R.id.item_text)).setText(R.string.wallpaper);
        view.findViewById(R.id.item_image).setBackgroundResource(R.drawable.background);
        view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
        view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
        view.setOnClickListener(this);
        menu.addView(view);
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        // setX and setY take pixels relative to the parent the container is later attached to.
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public boolean isWallpaperMenuShowing() {
        // Both checks are needed: a view that is hidden but attached, or visible but never
        // attached, is not showing.
        return viewContainer.getParent() != null && viewContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(context, BackgroundSelection.class));
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        desktopView.hideMenu();
    }
}
