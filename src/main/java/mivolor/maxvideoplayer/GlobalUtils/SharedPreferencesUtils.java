/*
 * Lazily creates one shared instance that holds the app's default shared preferences. It offers no
 * reads or writes of its own, so callers can only obtain the instance.
 */
package mivolor.maxvideoplayer.GlobalUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {
    private static SharedPreferencesUtils store;
    private SharedPreferences pref;

    public static SharedPreferencesUtils getInstance(Context mContext) {
        if (store == null) {
            store = new SharedPreferencesUtils(mContext);
        }
        return store;
    }

    private SharedPreferencesUtils(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

}
