/*
 * Static helpers shared across the app: byte-size and time formatting, preference reads and
 * writes, keyboard and network checks, and the route for opening a video. playVideo either starts
 * the built-in player with a one-item list or hands the file path to openVideo. openVideo
 * validates the file, builds a view intent with getVideoIntent and uses isCanLaunchIntent to
 * confirm that some app can handle it. addToLastView records a track in the database on a
 * background thread.
 */
package mivolor.maxvideoplayer.GlobalUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.Player.VideoPlayerActivity;
import mivolor.maxvideoplayer.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    public static String getFileSizeString(final long bytes) {
        final int unit = 1024;
        String result = "";
        if (bytes < unit) {
            result = bytes + " B";
        } else {
            // exp is the largest power of 1024 that fits in bytes. For 1536 it is 1, so the prefix
            // is K and the result is "1.5 KB". Values under 1024 take the plain branch above.
            final int exp = (int) (Math.log(bytes) / Math.log(unit));
            // charAt(exp - 1) maps exp 1 to K, 2 to M and so on, up to E.
            final String pre = String.valueOf("KMGTPE".charAt(exp - 1));
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            result = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
        return result;
    }

    public static void restartApplication(Activity context) {
        final PackageManager packageManager = context.getBaseContext().getPackageManager();
        //getBaseContext() for Activity
        final Intent intent = packageManager.getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        // CLEAR_TOP closes any activities above an already running instance of the launch
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network reported by the manager is CONNECTED. A missing
            // service or a null list yields false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * The put/getPref methods use the activity's private preferences, so a value is visible only
     * to the same activity class. The Global variants below use the app-wide default preferences
     * instead.
     */
    public static void putPrefString(Activity context, String key, String value) {
        context.getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putPrefInt(Activity context, String key, int value) {
        context.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static String getPrefString(Activity context, String key, String defaultValue) {
        return context.getPreferences(Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static int getPrefInt(Activity context, String key, int defaultValue) {
        return context.getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putGlobalPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getGlobalPrefString(Context context,
                                             String key,
                                             String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, value);
    }

    public static void putGlobalPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getGlobalPrefInt(Context context, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, value);
    }

    public static void putGlobalPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getGlobalPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setShadows(int color, TextView textView) {
        // Switches the view to a software layer before adding a shadow with radius 1, offset one
        // pixel right and down.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView.setShadowLayer(1, 1, 1, color);
    }

    public static String secondsToString(long pTime) {
        StringBuilder sb = new StringBuilder();
        int hour, min, sec;
        // Splits the seconds into hours, minutes and seconds. For 3725: hour 1 leaves 125, which
        // gives min 2 and sec 5, formatted as "1:02:05". Under an hour the hour part is dropped,
        // so 65 gives "01:05".
        hour = (int) pTime / 3600;
        pTime = (int) pTime - (hour * 3600);
        min = (int) (pTime / 60);
        pTime = pTime - (min * 60);
        sec = (int) pTime;
        if (hour > 0) {
            sb.append(String.valueOf(hour)).append(":");
        }
        sb.append(min < 10 ? "0" + min : "" + min).append(":");
        sb.append(sec < 10 ? "0" + sec : "" + sec);
        return sb.toString();
    }

    public static String convertDateToString(long timeStamp) {
        // timeStamp is in seconds and is scaled to milliseconds. Formatting in UTC keeps the
        // printed day independent of the device time zone.
        java.util.Date date = new java.util.Date(timeStamp * 1000);
        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }

    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> info = mgr.queryIntentActivities(intent, 0);
        // True when at least one activity resolves the intent, so startActivity will find a
        // handler.
        return info.size() > 0;
    }

    public static void hideQwerty(Context context, EditText autocomplete) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
    }

    public static void showQwerty(Context context, EditText autocomplete) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autocomplete, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Checks run in this order: empty path, missing file, unreadable file, then no app to handle
     * it. Each failure shows its own toast instead of launching anything.
     */
    public static void openVideo(Context context, String path) {
        if (TextUtils.isEmpty(path))
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        else {
            File videoFile = new File(path);
            if (!videoFile.exists())
                Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            else {
                if (!videoFile.canRead())
                    Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = getVideoIntent(context, videoFile);
                    if (isCanLaunchIntent(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    private static Intent getVideoIntent(Context context, File aPath) {

        Uri fileUri = Uri.fromFile(aPath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type is guessed from the extension in the file URI.
        intent.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(fileUri.toString()));
        return intent;
    }

    public static void playVideo(Activity context, Track track, boolean isAddToLastView) {
        if (BaseFragmentActivity.isBuiltInVideoViewer) {
            ArrayList<Track> videos = new ArrayList<>();
            // Overwrites the track's album id with a fixed value before the track is passed to the
            // player.
            track.setAlbumId("600_300");
            videos.add(track);
            // The player receives a one-element list starting at position 0, with the last-view
            // extra set to true.
            context.startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                    .putExtra("EXTRA_POSITION", 0)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        } else {
            AppUtils.openVideo(context, track.getPath());
        }
    }

    public static void addToLastView(final Context ctx, final Track track) {
        // A null track does nothing. Otherwise the database insert runs off the calling thread,
        // and any exception is only printed.
        if (track != null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MySql.addToLastView(ctx, track);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
    }

    public static String getBoldString(Context context, int resId) {
        // Wraps the resource text in HTML bold tags for callers that render it as HTML.
        return "<b>" + context.getString(resId) + "</b>";
    }
}
