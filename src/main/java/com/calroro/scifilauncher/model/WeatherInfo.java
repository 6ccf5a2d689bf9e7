package com.calroro.scifilauncher.model;

/**
 * The weather server's answer, read and saved with Gson. The temperature is in Celsius.
 */
public class WeatherInfo {
    /**
     * Gson fills these by field name, so renaming one stops saved and server JSON from reading
     * into it.
     */
    private String temperature;
    private String location;
    private String condition;
    private String icon;

    public String getTemprature() {
        return temperature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return condition;
    }

    public String getWeatherIcon() {
        return icon;
    }
}
