/*
 * Wraps the app's default SharedPreferences in a lazily created singleton with typed getters and
 * setters for a version number, a saved timestamp, the widget's month and year, and two flags.
 * Every setter writes through apply(), so the new value is visible to later reads at once while
 * the disk write happens in the background. Changing the Unicode flag also updates
 * CalendarApplication and clears MyanmarCalendarUtils' cache, so later rendering uses the new
 * setting.
 */
package gartetra.naing.com.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gartetra.naing.com.mmcalendaru.CalendarApplication;

/**
 * Singleton over the default SharedPreferences. Defaults are version 1, saved date 0, and Unicode
 * and the widget's Myanmar dates both enabled.
 */
public class AppPreferences {
	private static AppPreferences instance;
	SharedPreferences prefs;
	private AppPreferences(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	public static AppPreferences getInstance(Context context){
		if(instance == null)
			instance = new AppPreferences(context);
		return instance;
	}
	
	public int getVersion(){
		return prefs.getInt("v", 1);
	}
	
	public long getSavedDate(){
		return prefs.getLong("d", 0);
	}
	
	/**
	 * Both widget getters fall back to the caller's default when the key is absent, as after
	 * clearWidgetDate removes both keys together.
	 */
	public int getWidgetMonth(int defaultValue){
		return prefs.getInt("w_m", defaultValue);
	}
	
	public int getWidgetYear(int defaultValue){
		return prefs.getInt("w_y", defaultValue);
	}
	
	public boolean isUnicodeEnabled(){
		return prefs.getBoolean("u", true);
	}
	
	public boolean isWidgetMyanmarEnabled(){
		return prefs.getBoolean("w_t", true);
	}
	public void clearWidgetDate(){
		prefs.edit().remove("w_m").remove("w_y").apply();
	}
	
	public void setVersion(int value){
		prefs.edit().putInt("v", value).apply();
	}
	
	public void setSavedDate(long value){
		prefs.edit().putLong("d", value).apply();
	}
	
	public void setWidgetDate(int month, int year){
		prefs.edit().putInt("w_m", month).putInt("w_y", year).apply();
	}
	
	/**
	 * Reads the current value, which defaults to true, so the first toggle on a fresh install
	 * stores false.
	 */
	public void toggleWidgetMyanmar(){
		prefs.edit().putBoolean("w_t", !isWidgetMyanmarEnabled()).apply();
	}
	
	public void setUnicodeEnabled(boolean value){
		prefs.edit().putBoolean("u", value).apply();
		CalendarApplication.setUnicodeEnabled(value);
		MyanmarCalendarUtils.clearCache();
	}
}
