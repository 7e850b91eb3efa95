package utils;

import android.content.SharedPreferences;

/**
 * The app's saved settings. SplashScreen attaches preferences and editor before any other use.
 */
public class PrefsHelper {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public static String get(String key) {
        return preferences.getString(key, "");
    }

    public static void put(String key, String value) {
        editor.putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }
}
