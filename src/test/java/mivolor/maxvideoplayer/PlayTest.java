/*
 * Robolectric tests of what a tap on a list row starts: the built-in player with the whole list
 * and the tapped index, or an ACTION_VIEW intent for the file when
 * BaseFragmentActivity.isBuiltInVideoViewer is off. They also cover how the player moves through
 * the list, its screen, orientation and volume settings, and the favorite toggle in its tools
 * screen. show() seeds three videos and stores the activity and its list in main and grid; tap()
 * uses both, so show() must run first. Tests change BaseFragmentActivity's static flags, and
 * resetStatics() restores them after each test.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMoveToPlaylistActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidActivity.DroidPlayerToolsActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidToolsActivity;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.Player.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 7, 8 and 10: a tap plays in the built-in player or another app; the player; its tools.
 */
public class PlayTest extends AppTest {

    /**
     * Set by show() and read by tap(); the list is looked up again inside the wait because the
     * page may not exist yet when the activity starts.
     */
    private Activity main;
    private AbsListView grid;

    @After
    public void resetStatics() {
        // Static fields outlive each activity, so a test that turns the viewer off or sleep mode
        // on would leak into later tests without this reset to viewer and switch-to-next on,
        // portrait and sleep off.
        BaseFragmentActivity.isBuiltInVideoViewer = BaseFragmentActivity.isSwitchNextVideo = true;
        BaseFragmentActivity.isPortraitMode = BaseFragmentActivity.isSleepMode = false;
    }

    /** Three videos a, b, c, the page of that tab (0 for Videos) showing n rows. */
    private List<String> show(int tab, int n) throws Exception {
        List<String> paths = new ArrayList<>();
        for (String t : new String[]{"a", "b", "c"}) {
            // Paths are collected in the order a, b, c, and
            // tapGivesThePlayerTheWholeListAndThePosition compares the player's list to them in
            // that order.
            paths.add(video("Movies", t, 1000, 10, 1000).getPath());
        }
        main = startMain();
        // A tab of 0 keeps the page that main opens with; any other value is the view id of a tab
        // button to click.
        if (tab != 0) {
            main.findViewById(tab).performClick();
        }
        // The assignment inside the condition stores the list each time it is checked, so grid
        // holds the page whose count reached n.
        waitFor(() -> (grid = main.findViewById(R.id.grid)) != null && grid.getCount() == n);
        return paths;
    }

    /** Taps row i, waits for its new row in the recent list and gives the started intent. */
    private Intent tap(int i) {
        // The highest recent-list id before the tap. Waiting for a larger id shows the tap has
        // been handled before the started intent is read; the row is also recorded when nothing is
        // started, for example for a missing file.
        int last = lastViewId();
        grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
        waitFor(() -> lastViewId() > last);
        return shadowOf(main).getNextStartedActivity();
    }

    private int lastViewId() {
        // MAX(_id) always returns one row; on an empty table it is NULL, which getInt reads as 0,
        // so the first tap waits for any id above 0.
        try (Cursor c = cr.query(MyContentProvider.LAST_VIEW_URI, new String[]{"MAX(_id)"}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static List<String> paths(Intent player) {
        List<String> result = new ArrayList<>();
        for (Track t : player.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            result.add(t.getPath());
        }
        return result;
    }

    private void handleVideos() throws Exception {
        ComponentName other = new ComponentName("other", "other.Player");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "video/*");
        filter.addDataScheme("file");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /**
     * The size argument goes into albumId; the orientation test passes width_height strings such
     * as "1920_1080".
     */
    private static Track track(String id, String path, String size) {
        Track t = new Track();
        t.setId(id);
        t.setTitle(id);
        t.setPath(path);
        t.setType("media");
        t.setAlbumId(size);
        return t;
    }

    @Test
    public void tapGivesThePlayerTheWholeListAndThePosition() throws Exception {
        List<String> paths = show(0, 3);
        // Row 1 must give EXTRA_POSITION 1 together with all three paths, not only the tapped one.
        Intent play = tap(1);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(paths, paths(play));
    }

    @Test
    public void viewerOffOpensTheFileElsewhereOrToasts() throws Exception {
        BaseFragmentActivity.isBuiltInVideoViewer = false;
        List<String> paths = show(0, 3);
        // With the viewer off and no app registered for videos, no activity starts and a toast is
        // shown instead.
        assertNull(tap(1));
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
        handleVideos();
        Intent view = tap(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(paths.get(1))), view.getData());
        // After c's file is deleted, the tap is refused with the file-not-found toast even though
        // an app for videos is now registered.
        new File(paths.get(2)).delete();
        assertNull(tap(2));
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesAndToolsMenuPlayTheirTracks() throws Exception {
        File f = video("Movies", "f", 1000, 10, 1000);
        // Track a points at a path that does not exist, b at a real file; the playlist name ""
        // puts both in favorites with no playlist.
        Track a = track("1", "/none/a.mp4", null), b = track("2", f.getPath(), null);
        MySql.addToPlaylist(app, a, "");
        MySql.addToPlaylist(app, b, "");
        show(R.id.tabFavorites, 2);
        Intent play = tap(1);
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
        // The favorites tap passes both paths, the missing one included, with the tapped index 1.
        assertEquals(List.of("/none/a.mp4", f.getPath()), paths(play));
        BaseFragmentActivity.isBuiltInVideoViewer = false;
        handleVideos();
        assertEquals(Uri.fromFile(f), tap(1).getData());

        // Open in the tools menu follows the same flag: with the viewer off it starts a file view
        // intent, and a new menu built after the flag is set back on starts the player with only
        // this track.
        Intent tools = new Intent(app, DroidToolsActivity.class).putExtra("EXTRA_TRACK", b);
        Activity menu = Robolectric.buildActivity(DroidToolsActivity.class, tools).setup().get();
        menu.findViewById(R.id.menuOpenVideo).performClick();
        assertEquals(Uri.fromFile(f), shadowOf(menu).getNextStartedActivity().getData());
        BaseFragmentActivity.isBuiltInVideoViewer = true;
        menu = Robolectric.buildActivity(DroidToolsActivity.class, tools).setup().get();
        menu.findViewById(R.id.menuOpenVideo).performClick();
        assertEquals(List.of(f.getPath()), paths(shadowOf(menu).getNextStartedActivity()));
    }

    @Test
    public void playerPlaysTheTappedRowAndMovesWithinTheList() throws Exception {
        List<String> paths = show(0, 3);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, tap(1)).setup().get();
        // The shadow lets the test fire the completion listener and read the path last set on the
        // VideoView.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // a button id, or a completion: 0 with switch-to-next on, -1 with it off
        int[] steps = {R.id.next, R.id.next, 0, R.id.prev, R.id.prev, R.id.prev, 0, -1};
        // Traced from row 1: next gives 2, next at the end stays 2, completion at the end stays 2,
        // prev gives 1 then 0, prev at the start stays 0, completion with switch on gives 1, and
        // completion with switch off stays 1.
        int[] expect = {2, 2, 2, 1, 0, 0, 1, 1};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] > 0) {
                player.findViewById(steps[i]).performClick();
            } else {
                // The flag is set before each completion because the listener reads it when
                // called.
                BaseFragmentActivity.isSwitchNextVideo = steps[i] == 0;
                video.getOnCompletionListener().onCompletion(null);
            }
            assertEquals(paths.get(expect[i]), video.getVideoPath());
        }
        // Sleep mode is off here, so the player keeps the screen on.
        assertNotEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player.findViewById(R.id.tools).performClick();
        Intent tools = shadowOf(player).getNextStartedActivity();
        assertEquals(DroidPlayerToolsActivity.class.getName(), tools.getComponent().getClassName());
        // The tools screen gets the track now playing, index 1 after the moves above, and is
        // marked as opened from the player and not a favorite.
        assertEquals(paths.get(1), tools.<Track>getParcelableExtra("EXTRA_TRACK").getPath());
        assertTrue(tools.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
        assertFalse(tools.getBooleanExtra("EXTRA_IS_FAVORITE", true));
    }

    @Test
    public void playerAppliesVolumeOrientationAndSleepSettings() {
        // The stored volume 40 is applied as 0.4 once the player is prepared.
        DroidMyApp.getInstance().setPlayerVolumeVideo(40);
        // With sleep mode on, the keep-screen-on flag must be clear.
        BaseFragmentActivity.isSleepMode = true;
        ArrayList<Track> list = new ArrayList<>(List.of(track("1", "/a", "1920_1080"), track("2", "/b", "720_1280")));
        Intent intent = new Intent(app, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Track "1920_1080" is wider than tall and gives landscape; next moves to "720_1280",
        // which gives portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.next).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // With portrait mode on, going back to the wide track still requests portrait.
        BaseFragmentActivity.isPortraitMode = true;
        player.findViewById(R.id.prev).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // A shadowed MediaPlayer is passed to the prepared listener so the volume set on it can be
        // read back.
        MediaPlayer mp = new MediaPlayer();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        video.getOnPreparedListener().onPrepared(mp);
        assertEquals(0.4f, shadowOf(mp).getLeftVolume(), 0.001);
        ((SeekBar) player.findViewById(R.id.volume)).setProgress(70);
        assertEquals(0.7f, shadowOf(mp).getLeftVolume(), 0.001);
        assertEquals(70, DroidMyApp.getInstance().getPlayerVolumeVideo());
    }

    @Test
    public void playerToolsShowAndToggleTheFavorite() {
        Track t = track("1", "/a", "1_1");
        // The track starts in favorites, so the first tools screen must show the selected icon.
        MySql.addToPlaylist(app, t, "");
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", new ArrayList<>(List.of(t)));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // First pass: the icon is selected, a tap asks for confirmation and OK removes the
        // favorite. Second pass: the icon is deselected and a tap opens the move-to-playlist
        // screen for the track. Both passes must finish the tools screen.
        for (int fav : new int[]{R.drawable.fav_select, R.drawable.fav_deselect}) {
            player.findViewById(R.id.tools).performClick();
            Activity tools = Robolectric.buildActivity(DroidPlayerToolsActivity.class,
                    shadowOf(player).getNextStartedActivity()).setup().get();
            assertEquals(fav, shadowOf(((ImageView) tools.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId());
            tools.findViewById(R.id.linfav).performClick();
            if (fav == R.drawable.fav_select) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Removal is asynchronous, so the test waits until the app no longer reports the
                // track as a favorite.
                waitFor(() -> !DroidMyApp.getInstance().isFavorite(t));
            } else {
                Intent move = shadowOf(tools).getNextStartedActivity();
                assertEquals(DroidMoveToPlaylistActivity.class.getName(), move.getComponent().getClassName());
                assertEquals("1", move.<Track>getParcelableExtra("EXTRA_TRACK").getId());
            }
            assertTrue(tools.isFinishing());
        }
        // The track was removed in the loop, so the selected icon shown here comes from
        // EXTRA_IS_FAVORITE and not from the database.
        Intent told = new Intent(app, DroidPlayerToolsActivity.class).putExtra("EXTRA_TRACK", t)
                .putExtra("EXTRA_IS_FAVORITE", true);
        Activity tools = Robolectric.buildActivity(DroidPlayerToolsActivity.class, told).setup().get();
        assertEquals(R.drawable.fav_select, shadowOf(((ImageView) tools.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId());
    }
}
