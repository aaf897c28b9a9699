/*
 * Static helpers for the network state and the app's default SharedPreferences: one connectivity
 * check, plus get and set pairs for String and int values stored under a given key.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class Utils {

    public static Boolean hasInternetConnection(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline here. So does a network that
        // exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getStringFromSharedPreferences(String key, Context context) {
        // When the key is absent, the default passed here is returned instead of null; the int
        // getter below falls back to 0 in the same way.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringToSharedPreferences(String key, String value, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get called right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntFromSharedPreferences(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setIntToSharedPreferences(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
