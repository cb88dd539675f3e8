/*
 * Keeps one lazily created instance that wraps the app's default shared preferences and stores a
 * single boolean flag through it. Callers reach the setter and getter only through getInstance.
 */
package mivolor.maxvideoplayer.DroidUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DroidLASPrefbs {
    private static DroidLASPrefbs store;

    private SharedPreferences pref;

    private String PRE_IS_REVENEW_AD_SHOW = "is_revenew_ad";

    private DroidLASPrefbs(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static DroidLASPrefbs getInstance(Context mContext) {
        if (store == null) {
            store = new DroidLASPrefbs(mContext);
        }
        return store;
    }

    public void setIsRevenewAd(boolean isShow) {
        // commit() writes synchronously before returning.
        pref.edit().putBoolean(PRE_IS_REVENEW_AD_SHOW, isShow).commit();
    }

    public boolean getIsRevenewAd() {
        // Returns true when the flag has never been written.
        return pref.getBoolean(PRE_IS_REVENEW_AD_SHOW, true);
    }
}
