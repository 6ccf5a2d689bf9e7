/*
 * Binds a RecyclerView of AppTheme entries whose item layout and image source depend on the
 * whichScreen code passed in. Images load with Picasso, either straight from the entry's image
 * field or from a theme-server path built by putting that field into a URL template. On screen 20,
 * tapping the first row, when the default theme is not already marked applied, clears the saved
 * color and height settings and finishes the activity with RESULT_OK. Any other tap launches the
 * entry's package and clears the default-theme flag.
 */
package com.calroro.scifilauncher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.model.AppTheme;
import com.calroro.scifilauncher.pin.AppNotFoundDialog;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.squareup.picasso.Picasso;
import com.mobile.shop.scifi.launcher.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Activity context;
    private ArrayList<AppTheme> appThems;
    /**
     * Only the values 20, 24, 25 and 26 choose an image source in onBindViewHolder; 20 also
     * chooses the list-item layout, and every other value uses the lock-screen layout.
     */
    private int whichScreen;

    public ThemeAdapter(Activity context, ArrayList<AppTheme> appThems, int whichScreen) {
        this.context = context;
        this.appThems = appThems;
        this.whichScreen = whichScreen;
    }

    @Override
    public ThemeAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = context.getLayoutInflater();
        View v;
        if (whichScreen == 20)
            v = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
        else
            v = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);

        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ThemeAdapter.ThemeViewHolder holder, final int position) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // On screen 20 the first row always shows a fixed image from the theme server instead of
        // its entry's image, matching the default-theme action its tap triggers.
        if (whichScreen == 20 && position == 0)
            Picasso.with(context).load(LauncherPrefs.getThemeServer(context) + "/api/AppThemes/images_2/scifi_launcher_2018.png").placeholder(R.drawable.place_holder).into(holder.image);
        else {
            if (whichScreen == 20)
                Picasso.with(context).load(appThems.get(position).image).placeholder(R.drawable.place_holder).into(holder.image);
            else if (whichScreen == 24)
                Picasso.with(context).load(LauncherPrefs.getThemeServer(context) + "/api/AppCSApps/images/append_image_name_here.png".replace("append_image_name_here",appThems.get(position).image)).into(holder.image);
            else if (whichScreen == 25)
                Picasso.with(context).load(LauncherPrefs.getThemeServer(context) + "/api/AppIcons/images/append_image_name_here.png".replace("append_image_name_here",appThems.get(position).image)).into(holder.image);
            else if (whichScreen == 26)
                Picasso.with(context).load(appThems.get(position).image).into(holder.image);
        }

        holder.name.setText(appThems.get(position).name);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read from the holder at tap time, not the bound position, so it
                // reflects moves since binding. Once the flag is set, a second tap on row 0 falls
                // through to the launch branch.
                if (whichScreen == 20 && holder.getAdapterPosition() == 0 && !prefs.getBoolean("isApplyDefaultTheme", false)) {

                    editor.putBoolean("isApplyDefaultTheme", true);
                    // Passing null to putString removes the key, so these settings are cleared
                    // rather than stored as empty; color_pos is set to -1.
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    editor.apply();
                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the calling activity that the default theme was applied
                    // before this screen closes.
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                } else {
                    try {
                        // getLaunchIntentForPackage returns null for a package with no launch
                        // activity, and copying a null Intent throws. A missing app therefore
                        // lands in the catch and shows AppNotFoundDialog.
                        if (appThems.get(holder.getAdapterPosition()).pkg != null)
                            context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThems.get(holder.getAdapterPosition()).pkg)));
                    } catch (Exception ex) {
                        new AppNotFoundDialog(context, appThems.get(holder.getAdapterPosition()).pkg, R.drawable.transparent, "", false).showDialog();
                    }
                    // Any tap outside the default branch clears isApplyDefaultTheme, so row 0 can
                    // apply the default theme again later.
                    editor.putBoolean("isApplyDefaultTheme", false);
                    editor.apply();
                }
            }
        });
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private TextView name;
        private ImageView image;

        ThemeViewHolder(View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            this.name = itemView.findViewById(R.id.launcher_name);
            this.image = itemView.findViewById(R.id.launcher_icon);
        }
    }

    @Override
    public int getItemCount() {
        return appThems.size();
    }
}
