/*
 * Drives the Favorites tab of the main screen through its playlist popup, its drag-to-reorder
 * dialog, its rename dialog and its delete dialog. The data is three scanned videos split over two
 * playlists. The helpers click the views and call the popup's item listener directly, and waitFor
 * with an always-true condition drains the main looper once so clicks and loads settle before each
 * assertion. The tests check that All videos and each playlist keep separate orders, and that a
 * rename reaches the title, the dialog and the tools intent. They also check that delete either
 * removes a playlist's videos or leaves them in All videos.
 */
package mivolor.maxvideoplayer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.mobeta.android.dslv.DragSortListView;
import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidAdapter.DragListAdapter;
import mivolor.maxvideoplayer.DroidDatabase.MySql;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The Favorites page, its playlist menu, drag dialog, rename and delete.
 */
public class FavoritesTest extends AppTest {

    /**
     * Video "a", kept to compare with the track that the tools intent carries.
     */
    private Track a;

    /** Trip holds a and b, Home holds c; the Favorites tab of the start screen is shown. */
    private Activity favorites() throws Exception {
        Track[] t = new Track[3];
        for (int i = 0; i < 3; i++) {
            // "abc".substring(i, i + 1) names the files a, b and c, all in the folder Trips.
            File f = video("Trips", "abc".substring(i, i + 1), 1000, 10, 1000);
            Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                    new String[]{f.getPath()}, null);
            c.moveToFirst();
            t[i] = new Track();
            t[i].setId(column(c, "_id"));
            t[i].setTitle(column(c, "title"));
            t[i].setPath(f.getPath());
            t[i].setType("media");
            t[i].setChannelTitle(column(c, "bucket_display_name"));
        }
        a = t[0];
        MySql.createPlaylist(app, "Trip");
        MySql.createPlaylist(app, "Home");
        MySql.addToPlaylist(app, t[0], "Trip");
        MySql.addToPlaylist(app, t[1], "Trip");
        MySql.addToPlaylist(app, t[2], "Home");
        Activity m = startMain();
        m.findViewById(R.id.tabFavorites).performClick();
        waitFor(() -> true);
        return m;
    }

    private static List<String> shown(Activity m) {
        return titles(m.findViewById(R.id.grid));
    }

    /** Opens the playlist menu and gives its titles. */
    private static String menu(Activity m) {
        // Each call opens a fresh popup and joins its titles with a trailing ';', for example "All
        // videos;Trip;Home;".
        m.findViewById(R.id.img_setting).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        String items = "";
        for (int j = 0; j < p.getMenu().size(); j++) {
            items += p.getMenu().getItem(j).getTitle() + ";";
        }
        return items;
    }

    private static void pick(Activity m, int i) {
        menu(m);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 is All videos and the playlists follow it, so in these tests index 1 is Trip.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(i));
    }

    private static AlertDialog open(Activity m, int button) {
        m.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the menu rebuild that the page's update broadcast starts a second later. */
    private static void updated(Activity m, String items) {
        waitFor(() -> {
            // Moves the clock one second on each try so the delayed rebuild can run, then reopens
            // the menu to compare its titles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return menu(m).equals(items);
        });
    }

    private void drag(Activity m, int from, int to) {
        AlertDialog d = open(m, R.id.favoriteDrag);
        ((DragListAdapter) ((DragSortListView) d.findViewById(R.id.grid)).getInputAdapter()).drop(from, to);
        d.getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void menuPicksAPlaylistAndDragKeepsTheNewOrder() throws Exception {
        Activity m = favorites();
        assertEquals(Arrays.asList("a", "b", "c"), shown(m));
        // Moving row 0 to position 2 in All videos turns a, b, c into b, c, a.
        drag(m, 0, 2);
        assertEquals(Arrays.asList("b", "c", "a"), shown(m));
        assertEquals("All videos;Trip;Home;", menu(m));
        pick(m, 1);
        // Trip keeps its own order a, b; the drag in All videos did not change it.
        assertEquals(Arrays.asList("a", "b"), shown(m));
        drag(m, 1, 0);
        // After confirming, the grid shows the All videos order, which the Trip drag left as b, c,
        // a. Picking Trip again then shows b, a.
        assertEquals(Arrays.asList("b", "c", "a"), shown(m));
        pick(m, 1);
        assertEquals(Arrays.asList("b", "a"), shown(m));
        AbsListView grid = m.findViewById(R.id.grid);
        // Row 1 of Trip is now a, so its tools intent must carry a and the playlist name.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.menuButton).performClick();
        Intent tools = shadowOf(m).getNextStartedActivity();
        assertEquals(a.getId(), tools.<Track>getParcelableExtra("EXTRA_TRACK").getId());
        assertEquals("Trip", tools.getStringExtra("EXTRA_PLAYLIST_NAME"));
        pick(m, 0);
        assertEquals(Arrays.asList("b", "c", "a"), shown(m));
    }

    @Test
    public void renameRefusesSameOrEmptyNameAndTheVideosFollow() throws Exception {
        Activity m = favorites();
        pick(m, 1);
        // The same name, a blank one and a new one are tried in turn; only the first two are
        // refused, each with its own toast.
        String[] names = {"Trip", " ", "Road"};
        int[] toasts = {R.string.msg_nothing_update, R.string.msg_cannot_edit_empty_filed};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = open(m, R.id.favoriteRename);
            ((EditText) d.findViewById(R.id.titleEdit)).setText(names[i]);
            d.getButton(BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            if (i < 2) {
                assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            }
        }
        // The rename's broadcast rebuilds the menu a second later, with Road in Trip's place.
        updated(m, "All videos;Road;Home;");
        assertEquals("Road", text(m.findViewById(R.id.main), R.id.txt_title));
        assertEquals("Road", ((EditText) open(m, R.id.favoriteRename).findViewById(R.id.titleEdit)).getText().toString());
        AbsListView grid = m.findViewById(R.id.grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
        assertEquals("Road", shadowOf(m).getNextStartedActivity().getStringExtra("EXTRA_PLAYLIST_NAME"));
        pick(m, 1);
        // Videos a and b moved with the rename into Road.
        assertEquals(Arrays.asList("a", "b"), shown(m));
    }

    @Test
    public void deleteWithItsVideosOrLeavingThemInAllVideos() throws Exception {
        Activity m = favorites();
        pick(m, 1);
        AlertDialog d = open(m, R.id.favoriteDelete);
        ((CheckBox) d.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        d.getButton(BUTTON_POSITIVE).performClick();
        updated(m, "All videos;Home;");
        waitFor(() -> shown(m).equals(Arrays.asList("c")));
        assertEquals(app.getString(R.string.all_videos), text(m.findViewById(R.id.main), R.id.txt_title));
        // While All videos is shown there is no playlist to delete, so the button is hidden.
        assertEquals(View.GONE, m.findViewById(R.id.favoriteDelete).getVisibility());
        assertFalse(DroidMyApp.getInstance().isFavorite(a));
        pick(m, 1);
        // Home is deleted with the box unchecked, so c stays in All videos.
        open(m, R.id.favoriteDelete).getButton(BUTTON_POSITIVE).performClick();
        updated(m, "All videos;");
        pick(m, 0);
        assertEquals(Arrays.asList("c"), shown(m));
    }
}
