/*
 * Provides a search bar widget with two buttons: one opens the system's global search activity,
 * the other starts voice search. The voice button first tries a fixed external voice search
 * activity. If that fails, it starts the generic speech recognizer for a result through
 * MainActivity, using RECOGNIZER_REQ_CODE. If neither exists, it shows a toast. The constructor
 * registers itself on MainActivity, so the context must be one.
 */
package desktop.widget;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.mobile.shop.scifi.launcher.R;

public class SearchWidget {
    /**
     * Request code passed to startActivityForResult for the recognizer fallback, so the activity's
     * result can be matched to that request.
     */
    public static final int RECOGNIZER_REQ_CODE = 1234;
    private View viewContainer;

    public SearchWidget(final Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.search_widget, null, false);
        viewContainer.findViewById(R.id.iv_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(context);
            }
        });
        viewContainer.findViewById(R.id.iv_voice_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent voiceSearch = new Intent(Intent.ACTION_MAIN);
                voiceSearch.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.VoiceSearchActivity");
                try {
                    // This call throws ActivityNotFoundException when that package or activity is
                    // not installed, which triggers the recognizer fallback.
                    context.startActivity(voiceSearch);
                } catch (ActivityNotFoundException anf) {
                    try {
                        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        ((MainActivity) context).startActivityForResult(voiceIntent, RECOGNIZER_REQ_CODE);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Feature not supported on this device", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        ((MainActivity) context).searchWidget = this;
    }

    /**
     * Returns true only when the global search activity was started; returns false when none is
     * registered or starting it fails.
     */
    public boolean openSearch(final Context context) {
        ComponentName globalSearchActivity = null;
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            globalSearchActivity = searchManager.getGlobalSearchActivity();
        }
        if (globalSearchActivity == null) {
            // No global search activity found.
            return false;
        }
        Intent globalSearchIntent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        // This flag is needed because the context may be any Context, and a non-activity context
        // can only start an activity in a new task.
        globalSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        globalSearchIntent.setComponent(globalSearchActivity);
        // Make sure that we have a Bundle to put source in
        Bundle appData = new Bundle();
        appData.putString("source", context.getPackageName());
        globalSearchIntent.putExtra(SearchManager.APP_DATA, appData);
        // The search opens with an empty query; EXTRA_SELECT_QUERY asks the search UI to select
        // the query text.
        globalSearchIntent.putExtra(SearchManager.QUERY, "");
        globalSearchIntent.putExtra(SearchManager.EXTRA_SELECT_QUERY, true);
        try {
            context.startActivity(globalSearchIntent);
            return true;
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "You mobile does't support this feature!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
