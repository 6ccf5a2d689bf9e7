/*
 * Backs a grid of launcher apps in which each cell shows an AppInfo's label, an icon loaded
 * through a Picasso instance built with a SectionIconRequestHandler over the same list, and a
 * marker that is visible only for hidden apps. Taps and long presses go to the hosting
 * MainActivity, so the Activity passed to the constructor must be a MainActivity, or the casts in
 * the listeners throw ClassCastException.
 */
package com.calroro.scifilauncher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.icon.SectionIconRequestHandler;
import com.squareup.picasso.Picasso;
import com.mobile.shop.scifi.launcher.R;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<AppInfo> appsList;
    private Picasso mPicasso;
    private Picasso.Builder builder;
    public class AppViewHolder {
        ImageView iv_icon, iv_hidden_icon;
        TextView tv_app_name;
    }

    private LayoutInflater inflater = null;

    public AppGridAdapter(Activity mContext, ArrayList<AppInfo> appsList) {
        this.mContext = mContext;
        this.appsList = appsList;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (builder == null)
            builder = new Picasso.Builder(mContext);
        // The handler receives the same list reference the adapter reads from, so both see the
        // same entries.
        builder.addRequestHandler(new SectionIconRequestHandler(mContext, appsList));
        mPicasso = builder.build();
    }

    @Override
    public int getCount() {
        return appsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppInfo, so callers that need the
        // entry must index appsList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        AppViewHolder holder = new AppViewHolder();

        // A recycled row keeps its inflated layout, so only a null convertView triggers inflation;
        // the child views are still looked up on every call.
        if (convertView == null)
            itemView = inflater.inflate(R.layout.start_apps_grid_items, parent, false);

        holder.iv_icon = itemView.findViewById(R.id.iv_icon);
        holder.tv_app_name = itemView.findViewById(R.id.tv_app_name);
        holder.iv_hidden_icon = itemView.findViewById(R.id.iv_hidden_icon);
        holder.tv_app_name.setText(appsList.get(position).label);

        // The icon key is the label joined directly to the package name. For example, label
        // "Camera" and pkg "com.x.cam" give "Cameracom.x.cam", which
        // SectionIconRequestHandler.getUri turns into the load request.
        mPicasso.load(SectionIconRequestHandler.getUri(appsList.get(position).label + appsList.get(position).pkg)).into(holder.iv_icon);
        // Both branches set visibility because a recycled view may still carry the previous item's
        // state; INVISIBLE keeps the marker's space in the layout.
        if (appsList.get(position).isHidden) {
            holder.iv_hidden_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hidden_icon.setVisibility(View.INVISIBLE);
        }

        // After the activity handles the tap, its count field is incremented and stored under
        // "adCount"; apply() writes the value asynchronously.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).listClickListener(position);
                ((MainActivity) mContext).count++;
                ((MainActivity) mContext).editor.putInt("adCount", ((MainActivity) mContext).count);
                ((MainActivity) mContext).editor.apply();
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainActivity) mContext).listLongClickShowPopup(v, appsList.get(position), position);
                // The long press is consumed, so no click follows it when the finger lifts.
                return true;
            }
        });
        return itemView;
    }
}
