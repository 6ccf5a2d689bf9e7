/*
 * Fills a tab with a list fetched from the theme server. onCreateView reads the fragment's
 * arguments and passes the inflated view to loadList. loadList sends a Volley JSON array request,
 * turns the answer into AppTheme rows with Gson and sets a ThemeAdapter on the RecyclerView; on
 * failure it hides the loader and shows an error text. Because loadList is static, any screen
 * whose layout has the same three views can use it.
 */
package com.calroro.scifilauncher.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calroro.scifilauncher.FileExplorerApp;
import com.calroro.scifilauncher.adapter.ThemeAdapter;
import com.calroro.scifilauncher.model.AppTheme;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.shop.scifi.launcher.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One tab of ThemesActivity: the theme server's list named by the "url" argument, as themes
 * (screen 20) or apps (screen 24) by "isThemeActivity".
 */
public class ThemeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        // The fragment must be created with an arguments bundle, since getArguments is used
        // without a null check. A missing flag reads as false and picks screen 24.
        boolean isThemeActivity = getArguments().getBoolean("isThemeActivity");
        loadList(getActivity(), view, getArguments().getString("url"), isThemeActivity ? 20 : 24);
        return view;
    }

    /**
     * Asks the theme server for a list and shows it in the RecyclerView of root. Theme lists
     * (screen 20) start with the launcher's own default theme. A failed request shows a message.
     */
    public static void loadList(final Activity activity, View root, String listName, final int whichScreen) {
        final RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        final View pbLoader = root.findViewById(R.id.pbLoader);
        final TextView tvMessage = root.findViewById(R.id.tv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The address is the configured server, then /api/, then the list name, so a list named
        // themes is fetched from the server's /api/themes.
        JsonArrayRequest request = new JsonArrayRequest(LauncherPrefs.getThemeServer(activity) + "/api/" + listName,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Gson fills each AppTheme field from the JSON key of the same name. Keys
                        // with no matching field are ignored, and fields with no key stay null.
                        ArrayList<AppTheme> themes = new Gson().fromJson(response.toString(),
                                new TypeToken<ArrayList<AppTheme>>() { }.getType());
                        if (whichScreen == 20) {
                            AppTheme defaultTheme = new AppTheme();
                            defaultTheme.name = activity.getString(R.string.default_theme);
                            // The default theme is put first with only its name set, so its image
                            // and pkg reach the adapter as null.
                            themes.add(0, defaultTheme);
                        }
                        pbLoader.setVisibility(View.GONE);
                        // The loader stays visible until an answer arrives and is hidden just
                        // before the list is shown.
                        recyclerView.setAdapter(new ThemeAdapter(activity, themes, whichScreen));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbLoader.setVisibility(View.GONE);
                        tvMessage.setText(R.string.list_load_error);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                });
        // Caching is off, so each load asks the server again instead of reusing an earlier answer.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }
}
