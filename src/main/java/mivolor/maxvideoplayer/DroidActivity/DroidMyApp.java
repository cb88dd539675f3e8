/*
 * Application subclass that installs MultiDex, keeps a static reference to itself, and at startup
 * copies saved preferences into static fields of BaseFragmentActivity. It also owns an ImageUtil
 * and an in-memory map of favourite ids to their types, which callers query and change through the
 * add, remove and lookup methods. The video volume is read from and written to the default shared
 * preferences.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.DroidConstant;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Main Application Class
 */
public class DroidMyApp extends Application {

	// =========================================================================
	// Private Members
	// =========================================================================

	private static DroidMyApp instance;

	private ImageUtil mMyImageUtil;

	/**
	 * Keys are track ids and values are track types; the concurrent map lets several threads read
	 * and update favourites without extra locking.
	 */
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		initState();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Must run in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate runs.
		MultiDex.install(this);
	}

	public ImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	private void initState() {
		// getInstance returns null until this line has run in onCreate.
		instance = this;
		mMyImageUtil = new ImageUtil(this);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		BaseFragmentActivity.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
		BaseFragmentActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
		BaseFragmentActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
		BaseFragmentActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
		BaseFragmentActivity.sSortOrder = AppUtils.getGlobalPrefInt(this, DroidConstant.PREF_SEARCH_ORDERS, 0);
		// The layout is stored as a string preference, so it is parsed here; a non-numeric value
		// would throw NumberFormatException during startup.
		BaseFragmentActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));

	}

	public static DroidMyApp getInstance() {
		return instance;
	}

	public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}

	public void addToFavoriteMap(Track track) {
		// putIfAbsent keeps the first type stored for an id, so adding the same track twice does
		// not overwrite it.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}

	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());
	}

	public void removeFromFavoriteMap(String id) {
		// Concatenation turns a null id into the string "null", so remove never gets a null key,
		// which ConcurrentHashMap rejects.
		mFavoriteMap.remove("" + id);
	}

	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(track.getId());
	}

	public boolean isFavoriteChannel(String id) {
		return mFavoriteMap.containsKey(id);
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}

	public void addToFavoriteMap(String id, String type) {
		mFavoriteMap.putIfAbsent(id, type);
	}
	
	public int getPlayerVolumeVideo() {
        // Falls back to 100 when no volume has been saved.
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
    
    public void setPlayerVolumeVideo(int progress) {
        // commit writes synchronously on the calling thread; its success flag is ignored.
        getPref(this).edit().putInt("player_volum_video", progress).commit();
    }

}
