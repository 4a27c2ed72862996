package gartetra.naing.com.mmcalendaru;

import android.app.Application;

import gartetra.naing.com.utility.AppPreferences;

public class CalendarApplication extends Application {

    private static boolean unicodeEnabled = true;

    public static boolean isUnicodeEnabled() {
        return unicodeEnabled;
    }

    public static void setUnicodeEnabled(boolean value) {
        unicodeEnabled = value;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        unicodeEnabled = AppPreferences.getInstance(this).isUnicodeEnabled();
    }
}
