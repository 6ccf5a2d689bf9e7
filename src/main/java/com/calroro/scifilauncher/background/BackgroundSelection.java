/*
 * Shows wallpaper thumbnails fetched from the wallpaper server in a grid, with an optional banner
 * ad above it. onCreate builds the album URL and sends an uncached Volley request; on a "true"
 * status it fills photosList from the Gson-parsed AlbumResponse and binds a new
 * WallpaperGridAdapter. Column count and width come from AppPreferences and the screen width.
 * Tapping a photo opens FullScreenViewActivity with the full image URL, and a RESULT_OK from there
 * is passed on to this activity's caller as the screen closes.
 */
package com.calroro.scifilauncher.background;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calroro.scifilauncher.FileExplorerApp;
import com.calroro.scifilauncher.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mobile.shop.scifi.launcher.R;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackgroundSelection extends Activity {

	private static final String TAG = BackgroundSelection.class.getSimpleName();
	private ProgressBar pbLoader;
	private GridView gridView;
	private WallpaperGridAdapter adapter;
	private int columnWidth;
	private AppPreferences pref;
	private WallpaperHelper wallpaperHelper;

	// Photos json and its tags
	private static final String TAG_ENTRY = "album_images";
	private static final String TAG_FEED = "feed";
	private static final String TAG_ID = "id";
	private static final String TAG_T = "$t";
	private static final String TAG_MEDIA_GROUP = "media$group";
	private static final String TAG_MEDIA_CONTENT = "media$content";
	private static final String TAG_IMG_URL = "url";
	private static final String TAG_IMG_WIDTH = "width";
	private static final String TAG_IMG_HEIGHT = "height";

	private List<Photo> photosList;

	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_selection);

		photosList = new ArrayList<Photo>();

		 pref = new AppPreferences(BackgroundSelection.this);
		 SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(BackgroundSelection.this);


		final LinearLayout adContainer = findViewById(R.id.adContainer);

		// The banner is shown only when MainActivity's static flags say ads are neither removed
		// nor unlocked and the "isAdEnabled" preference, which defaults to true, is set.
		if (!MainActivity.isAdRemoved && !MainActivity.isAllUnlocked && mPrefs.getBoolean("isAdEnabled",true)) {
			adContainer.setVisibility(View.VISIBLE);
			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
			adContainer.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			// If the ad fails to load, the ad view is taken out of the container and a startapp
			// Banner is put in its place, so the space still holds an ad.
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adContainer.removeAllViews();
					Banner startAppBanner = new Banner(BackgroundSelection.this);
					adContainer.addView(startAppBanner);
				}
			});
		} else {
			adContainer.setVisibility(View.GONE);
		}

		String packageName = getApplicationContext().getPackageName();
		// The query sends this app's package name and a fixed album_id of 31.
		final String url = pref.getWallpaperServer() + "/wallpapers/api/albumimageurl.php?package_name="
			+packageName+"&album_id=31";

		 gridView = findViewById(R.id.grid_view);
		gridView.setVisibility(View.GONE);
		 pbLoader = findViewById(R.id.pbLoader);
		pbLoader.setVisibility(View.VISIBLE);

		 wallpaperHelper = new WallpaperHelper(this);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, "List of photos json reponse: " + response.toString());
						Gson gson = new Gson();

						// Gson parses the response's string form into AlbumResponse, so the JSON
						// field names must match that class's fields.
						AlbumResponse albumResponse = gson.fromJson(response.toString(), AlbumResponse.class);

						// Only a status string of "true" replaces the list; any other status
						// leaves the photos already shown.
						if (albumResponse.getStatus().equals("true")) {
							photosList.clear();
							pbLoader.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);

							photosList.addAll(albumResponse.getAlbum_images());

							// Volley delivers responses on the main thread after onCreate has
							// returned, so columnWidth has already been computed by
							// InitilizeGridLayout here.
							adapter = new WallpaperGridAdapter(BackgroundSelection.this,
									photosList, columnWidth);
							gridView.setAdapter(adapter);

							adapter.notifyDataSetChanged();
						}

						// These lines run for every successful response, so the loader hides and
						// the grid shows even when the status is not "true".
						adapter.notifyDataSetChanged();
						pbLoader.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Error: " + error.getMessage());
						Toast.makeText(BackgroundSelection.this,
								getString(R.string.msg_wall_fetch_error),
								Toast.LENGTH_LONG).show();
					}
				}
		);


		// Remove the url from cache
		FileExplorerApp.getInstance().getRequestQueue().getCache().remove(url);

		// Disable the cache for this url, so that it always fetches updated
		// json
		request.setShouldCache(false);

		// Adding request to request queue
		FileExplorerApp.getInstance().addToRequestQueue(request);

		// initilizing the grid columns
		InitilizeGridLayout();

		// Gridview adapter
		adapter = new WallpaperGridAdapter(BackgroundSelection.this, photosList,
				columnWidth);

		// setting grid view adapter
		gridView.setAdapter(adapter);

		// on selecting single image from grid view
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				// on selecting grid view image
				// launch full screen activity
				Intent i = new Intent(BackgroundSelection.this, FullScreenViewActivity.class);
				// The full image URL is the wallpaper server plus "/wallpapers/images/" plus the
				// photo's image name; position indexes photosList, the same list the adapter
				// shows.
				i.putExtra("selectedImage", pref.getWallpaperServer() + "/wallpapers/images/" + photosList.get(position).getImage());
				// Request code 10 is the value onActivityResult checks before closing this screen.
				startActivityForResult(i, 10);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 10 closes this screen and passes RESULT_OK up; any other
		// result returns the user to the grid.
		if(resultCode == RESULT_OK && requestCode == 10){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Method to calculate the grid dimensions Calculates number of columns and
	 * columns width in grid
	 * */
	private void InitilizeGridLayout() {
		Resources r = getResources();
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4,
				r.getDisplayMetrics());

		// The width subtracts columns + 1 gaps because padding sits on both outer edges and
		// between columns. For example, 3 columns with 4dp at density 2 (8 px) on a 1080 px screen
		// give (1080 - 4 * 8) / 3 = 349.33, which truncates to 349 px.
		columnWidth = (int) ((wallpaperHelper.getScreenWidth() - ((pref
				.getNoOfGridColumns() + 1) * padding)) / pref
				.getNoOfGridColumns());

		gridView.setNumColumns(pref.getNoOfGridColumns());
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps each column at the computed width instead of widening columns to fill
		// leftover pixels.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		gridView.setHorizontalSpacing((int) padding);
		gridView.setVerticalSpacing((int) padding);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

	@Override
	public void onDestroy () {
		super.onDestroy();

		// The ad view exists only when the banner branch ran, so each lifecycle call checks for
		// null first.
		if (mAdView != null)
			mAdView.destroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mAdView != null)
			mAdView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdView != null)
			mAdView.resume();
	}

}
