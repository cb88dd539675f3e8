/*
 * Shows the preferences from R.xml.settings. While this screen is in front, it copies each change
 * into the static settings of BaseFragmentActivity, so other screens read the new value at once.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.R;

/**
 * The settings that DroidMyApp reads at start-up. A change takes effect at once; a new layout
 * rebuilds the main screen.
 */
public class DroidSettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so changes reach the statics only while this
        // screen is in front. The two calls must stay paired.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        switch (key) {
            case "main_video_viewer":
                BaseFragmentActivity.isBuiltInVideoViewer = pref.getBoolean(key, true);
                break;
            case "switch_to_next_video":
                BaseFragmentActivity.isSwitchNextVideo = pref.getBoolean(key, true);
                break;
            case "portrait_mode_off":
                BaseFragmentActivity.isPortraitMode = pref.getBoolean(key, false);
                break;
            case "sleep_mode_off":
                BaseFragmentActivity.isSleepMode = pref.getBoolean(key, false);
                break;
            case "layout":
                // The layout preference is stored as a string: "2" becomes 2, the grid of 3
                // columns. A non-numeric value would throw NumberFormatException.
                BaseFragmentActivity.sLayout = Integer.valueOf(pref.getString(key, "0"));
                // Called after the static is set, so the screens rebuilt afterwards read the new
                // layout.
                AppUtils.restartApplication(this);
                break;
        }
    }
}
