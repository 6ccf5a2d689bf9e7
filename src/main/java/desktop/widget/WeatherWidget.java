/*
 * Shows the temperature, location, condition text and weather icon. The constructor registers
 * itself on MainActivity (the context must be one) and makes the refresh button request location
 * permission. It also renders any weather info that AppUtils has stored. Later results arrive
 * through updateWeather.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.WeatherInfo;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

public class WeatherWidget {

    private View viewContainer;
    private TextView tv_weather_cond, tv_temp, tv_weather_loc;
    private ImageView iv_weather_cond;

    public WeatherWidget(final Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);
        tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);
        ImageView iv_refresh_weather_loc = viewContainer.findViewById(R.id.iv_refresh_weather_loc);
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.weatherWidget = this;
        iv_refresh_weather_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing goes through the activity's location permission request rather than
                // fetching weather here.
                mainActivity.getLocationPermission(true);
            }
        });
        mainActivity.weatherWidget = this;
        WeatherInfo weatherInfo = AppUtils.RetriveWeatherInfo(context);
        // Nothing is rendered when no stored info exists, so the layout's defaults show; the error
        // toast is raised only in updateWeather.
        if (weatherInfo != null) {
            updateWeather(weatherInfo, context);
        }
    }

    public void updateWeather(WeatherInfo weatherInfo, Context context) {
        // A null result is reported with a toast and leaves the current texts unchanged.
        if (weatherInfo == null) {
            Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
        } else {
            // Only the temperature is null-checked; the location, condition text and icon are
            // passed on as they are.
            if (weatherInfo.getTemprature() != null) {
                AppUtils.setTemp(context,tv_temp, weatherInfo.getTemprature());
            }
            tv_weather_loc.setText(weatherInfo.getLocation());
            tv_weather_cond.setText(weatherInfo.getWeatherConditiongString());
            AppUtils.setWeatherIcon(weatherInfo.getWeatherIcon(), iv_weather_cond);
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}
