/*
 * Tests of the tools menu for a video and the screens it starts. rowMenu() opens the menu from the
 * only row on the main screen. click() builds a new DroidToolsActivity from that intent for each
 * action, because most actions finish it. ok() confirms the latest dialog, and rows() counts
 * favorites rows so renames, moves and removals can be checked in the database.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.*;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.Player.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The tools menu of a video, and its move to a playlist. */
public class ToolsTest extends AppTest {

    /**
     * Waits for exactly one row, so each caller seeds exactly one video.
     */
    private Intent rowMenu() {
        DroidMainActivity main = startMain();
        AbsListView grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private DroidToolsActivity click(Intent menu, int id) {
        DroidToolsActivity tools = Robolectric.buildActivity(DroidToolsActivity.class, menu).setup().get();
        tools.findViewById(id).performClick();
        return tools;
    }

    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait gives the confirmed action a chance to run before the caller checks its result.
        waitFor(() -> true);
    }

    /**
     * A null where counts every favorites row.
     */
    private int rows(String where) {
        try (Cursor c = cr.query(MyContentProvider.FAVORITE_URI, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void rowMenuActionsReachTheirScreens() throws Exception {
        // The size 3000 passed here must reappear, formatted by AppUtils.getFileSizeString, in the
        // info dialog.
        File f = video("Movies", "Beach", 1000, 3000, 1000);
        Intent menu = rowMenu();
        assertEquals(DroidToolsActivity.class.getName(), menu.getComponent().getClassName());
        assertFalse(menu.getBooleanExtra("EXTRA_IS_FAVORITE", true));

        DroidToolsActivity t = click(menu, R.id.menuOpenVideo);
        // The move-to-playlist entry is hidden for a video that is not a favorite.
        assertEquals(View.GONE, t.findViewById(R.id.moveFavorite).getVisibility());
        Track played = (Track) next(t, VideoPlayerActivity.class).getParcelableArrayListExtra("EXTRA_VIDEOS").get(0);
        assertEquals(f.getPath(), played.getPath());
        assertTrue(t.isFinishing());

        t = click(menu, R.id.menuAddToFavorite);
        assertEquals("Beach", ((Track) next(t, DroidMoveToPlaylistActivity.class).getParcelableExtra("EXTRA_TRACK")).getTitle());

        t = click(menu, R.id.menuCategory);
        // The folder screen gets a track whose id and title are both the folder name.
        Track folder = next(t, DroidLogicFoldersVideoActivity.class).getParcelableExtra("EXTRA_TRACK");
        assertEquals("Movies", folder.getId());
        assertEquals("Movies", folder.getTitle());

        t = click(menu, R.id.menuInfo);
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info.contains(AppUtils.getFileSizeString(3000)) && info.contains(f.getAbsolutePath()));

        // With no app registered for sharing video, share shows a toast and still finishes the
        // menu.
        t.findViewById(R.id.menuShareLink).performClick();
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertTrue(t.isFinishing());
    }

    @Test
    public void bothToolsMenusShareTheVideoWithVideoApps() throws Exception {
        ComponentName other = new ComponentName("other", "other.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other,
                new IntentFilter(Intent.ACTION_SEND, "video/*"));
        Track track = new Track();
        track.setId("1");
        track.setPath("/a.mp4");
        for (Class<? extends Activity> c : List.of(DroidToolsActivity.class, DroidPlayerToolsActivity.class)) {
            Intent menu = new Intent(app, c).putExtra("EXTRA_TRACK", (Parcelable) track);
            Activity a = Robolectric.buildActivity(c, menu).setup().get();
            a.findViewById(c == DroidToolsActivity.class ? R.id.menuShareLink : R.id.linshare).performClick();
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("video/*", share.getType());
        }
    }

    @Test
    public void deleteRemovesFileAndRowAndAGoneFileIsRefused() throws Exception {
        File f = video("Movies", "Beach", 1000, 10, 1000);
        Intent menu = rowMenu();
        DroidToolsActivity t = click(menu, R.id.menuDelete);
        // Confirming delete removes both the file and its MediaStore row, then finishes the menu.
        ok();
        assertFalse(f.exists());
        assertEquals(0, cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertTrue(t.isFinishing());

        // The same intent now points at a file that no longer exists: the delete is refused with a
        // toast and the menu stays open.
        t = click(menu, R.id.menuDelete);
        ok();
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
    }

    @Test
    public void favoriteIsRenamedMovedAndRemoved() {
        Track track = new Track();
        track.setId("7");
        track.setTitle("Beach");
        track.setType("media");
        MySql.addToPlaylist(app, track, "");
        // Two favorites rows for track 7, one with no playlist and one in Trips; the menu is
        // opened for the Trips row.
        MySql.addToPlaylist(app, track, "Trips");
        Intent menu = new Intent(app, DroidToolsActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "Trips");

        DroidToolsActivity t = click(menu, R.id.menuEditFavorite);
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        assertEquals("Beach", name.getText().toString());
        // A blank-only name is rejected with a toast and the menu stays open.
        name.setText(" ");
        ok();
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        t.findViewById(R.id.menuEditFavorite).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Sea");
        ok();
        // Only the Trips row is renamed to Sea; the row with no playlist keeps the title Beach.
        waitFor(() -> rows("track_name = 'Sea' AND playlist_name = 'Trips'") == 1);
        assertEquals(1, rows("track_name = 'Beach'"));

        t = click(menu, R.id.moveFavorite);
        ShadowActivity.IntentForResult move = shadowOf(t).getNextStartedActivityForResult();
        // The move is started for a result with request code 20. A canceled result leaves the menu
        // open, while RESULT_OK broadcasts ACTION_UPDATE_MAIN_FAVORITE and finishes it.
        assertEquals(20, move.requestCode);
        assertEquals(DroidMoveToPlaylistActivity.class.getName(), move.intent.getComponent().getClassName());
        shadowOf(t).receiveResult(move.intent, Activity.RESULT_CANCELED, null);
        assertFalse(t.isFinishing());
        shadowOf(t).receiveResult(move.intent, Activity.RESULT_OK, null);
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(t.isFinishing());

        t = click(menu, R.id.menuRemoveToFavorite);
        ok();
        // Removal deletes only the Trips row, leaving the row with no playlist.
        waitFor(() -> rows("playlist_name = 'Trips'") == 0);
        assertEquals(1, rows(null));
        assertTrue(t.isFinishing());
    }
}
