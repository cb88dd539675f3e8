/*
 * Checks MySql against the content providers. A track sits in a playlist only once and stays a
 * favorite while any row holds it, and playlist names must be new and non-empty. Renames reach one
 * row or every row of a track, removing a missing file changes nothing, and a Track survives a
 * Parcel round trip. names reads favorite rows in _id order, so each expectation can be a fixed
 * string.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;

import org.junit.Test;

import java.io.File;

/**
 * The data layer's rules: favorites per playlist and the favorites map, playlist names, renames,
 * file removal, and Track through a Parcel.
 */
public class MySqlTest extends AppTest {

    private static Track track(String id) {
        Track t = new Track();
        t.setId(id);
        // Titles are "t" plus the id, so names lists t7 for track 7.
        t.setTitle("t" + id);
        t.setType("media");
        return t;
    }

    /** The track names of favorites rows matching the selection, in row order. */
    private String names(String where, String... args) {
        Cursor c = cr.query(MyContentProvider.FAVORITE_URI, null, where, args, "_id");
        String result = "";
        while (c.moveToNext()) {
            result += column(c, "track_name") + ";";
        }
        c.close();
        return result;
    }

    @Test
    public void playlistsHoldATrackOnceAndTheMapFollowsTheLastRow() {
        Track t = track("7");
        DroidMyApp my = DroidMyApp.getInstance();
        assertTrue(MySql.addToPlaylist(app, t, "A"));
        assertTrue(my.isFavorite(t));
        // A second add to the same playlist is refused.
        assertFalse(MySql.addToPlaylist(app, t, "A"));
        assertTrue(MySql.addToPlaylist(app, t, "B"));
        assertEquals("t7;", names("playlist_name = ?", "A"));
        MySql.removeFavorite(app, t, "A");
        // Only the B row is left.
        assertEquals("t7;", names(null));
        assertTrue(my.isFavorite(t));
        MySql.removeFavorite(app, t, "B");
        // With no row left, the track stops being a favorite.
        assertFalse(my.isFavorite(t));
    }

    @Test
    public void playlistNamesAndFavoriteRenames() {
        assertTrue(MySql.createPlaylist(app, "A"));
        assertFalse(MySql.createPlaylist(app, "A"));
        assertFalse(MySql.createPlaylist(app, ""));
        Track t = track("7");
        MySql.addToPlaylist(app, t, "A");
        MySql.addToPlaylist(app, t, "B");
        MySql.addToPlaylist(app, track("8"), "A");
        // The rows are t7 in A, t7 in B and t8 in A; naming playlist A renames only the first of
        // them.
        MySql.renameFavorite(app, t, "A", "x");
        assertEquals("x;t7;t8;", names(null));
        // An empty playlist name renames every row of the track, in both A and B.
        MySql.renameFavorite(app, t, "", "y");
        assertEquals("y;y;t8;", names(null));
    }

    @Test
    public void removeMediaOfAMissingFileDeletesNothing() throws Exception {
        File f = video("Clips", "a", 1000, 10, 1000);
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        Track t = track(column(c, "_id"));
        c.close();
        // Added with an empty playlist name.
        MySql.addToPlaylist(app, t, "");
        // The path does not exist, so removeMedia returns false and leaves the MediaStore row, the
        // favorite row and the favorite state as they were.
        assertFalse(MySql.removeMedia(app, t.getId(), f.getPath() + ".gone"));
        assertEquals(1, cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals("t" + t.getId() + ";", names(null));
        assertTrue(DroidMyApp.getInstance().isFavorite(t));
    }

    @Test
    public void trackComesBackFromAParcel() {
        Track t = new Track();
        String[] v = {"1", "title", "media", "640_480", "1:00", "date", "folder", "9", "/p", "thumb"};
        t.setId(v[0]);
        t.setTitle(v[1]);
        t.setType(v[2]);
        t.setAlbumId(v[3]);
        t.setDuration(v[4]);
        t.setPublishedAt(v[5]);
        t.setChannelTitle(v[6]);
        t.setChannelId(v[7]);
        t.setPath(v[8]);
        t.setThumbnailURL(v[9]);
        t.setVideo(true);
        Parcel p = Parcel.obtain();
        t.writeToParcel(p, 0);
        // A marker after the track; reading it back proves that createFromParcel consumed exactly
        // what writeToParcel wrote.
        p.writeString("end");
        p.setDataPosition(0);
        Track r = Track.CREATOR.createFromParcel(p);
        String[] back = {r.getId(), r.getTitle(), r.getType(), r.getAlbumId(), r.getDuration(), r.getPublishedAt(),
                r.getChannelTitle(), r.getChannelId(), r.getPath(), r.getThumbnailURL(), p.readString()};
        assertEquals(String.join(",", v) + ",end", String.join(",", back));
    }
}
