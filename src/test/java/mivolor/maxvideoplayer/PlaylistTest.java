/*
 * Tests of adding track 7 to a playlist through DroidMoveToPlaylistActivity. Its New button starts
 * DroidLogicMakePlaylistActivity for a result, and that result is replayed into the picker, which
 * then lists the new playlist. Picking that row, or pressing OK with no row picked, finishes with
 * RESULT_OK and writes one favorites row, whose playlist name playlistOfFavorite() reads back.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.DroidLogicMakePlaylistActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMoveToPlaylistActivity;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adds a video to a new or existing playlist, or to favorites with no playlist. */
public class PlaylistTest extends AppTest {

    /**
     * Id 7 is the one playlistOfFavorite() filters on.
     */
    private DroidMoveToPlaylistActivity picker() {
        Track track = new Track();
        track.setId("7");
        track.setTitle("Beach");
        track.setType("media");
        return Robolectric.buildActivity(DroidMoveToPlaylistActivity.class,
                new Intent(app, DroidMoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track))
                .setup().get();
    }

    private String playlistOfFavorite() {
        try (Cursor c = cr.query(MyContentProvider.FAVORITE_URI, null, "track_id = '7'", null, null)) {
            // Exactly one favorites row may exist for track 7, so a duplicate add would fail here.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return column(c, "playlist_name");
        }
    }

    @Test
    public void newPlaylistIsListedAndPickingItAddsTheVideo() {
        DroidMoveToPlaylistActivity picker = picker();
        picker.findViewById(R.id.newButton).performClick();
        ShadowActivity.IntentForResult make = shadowOf(picker).getNextStartedActivityForResult();
        // The namer is started for a result with request code 3340; its intent is later passed
        // back to receiveResult to match that request.
        assertEquals(3340, make.requestCode);
        DroidLogicMakePlaylistActivity namer = Robolectric.buildActivity(DroidLogicMakePlaylistActivity.class,
                make.intent).setup().get();
        EditText name = namer.findViewById(R.id.titleEdit);
        // Both an empty and a blank-only name are rejected: a toast, no result intent, and the
        // namer stays open.
        for (String empty : new String[]{"", "  "}) {
            name.setText(empty);
            namer.findViewById(R.id.ok).performClick();
            assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(namer).getResultIntent());
            assertFalse(namer.isFinishing());
        }
        name.setText("Trips");
        namer.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(namer).getResultCode());
        assertTrue(namer.isFinishing());

        // The namer's result is delivered to the picker by hand. The list reloads asynchronously,
        // so the test waits for its single row.
        shadowOf(picker).receiveResult(make.intent, Activity.RESULT_OK, shadowOf(namer).getResultIntent());
        ListView list = picker.findViewById(R.id.grid);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Trips", titles(list).get(0));
        list.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Trips", playlistOfFavorite());
    }

    @Test
    public void okAddsToFavoritesWithNoPlaylistAndCancelReturnsCanceled() {
        // Built with no intent extras; cancel returns RESULT_CANCELED and finishes.
        DroidLogicMakePlaylistActivity namer = Robolectric.buildActivity(DroidLogicMakePlaylistActivity.class)
                .setup().get();
        namer.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(namer).getResultCode());
        assertTrue(namer.isFinishing());

        DroidMoveToPlaylistActivity picker = picker();
        // OK with no row picked adds the track to favorites with the empty playlist name.
        picker.findViewById(R.id.ok).performClick();
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("", playlistOfFavorite());
    }
}
