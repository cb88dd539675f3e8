/*
 * Runs MyService's onHandleIntent pass directly against seeded videos, a playlist, the in-memory
 * favorites map and last-view rows. It then checks the covers on disk, the failed-cover set, the
 * reloaded map and the last-view table. A second pass checks that a remembered failure is not
 * tried again, and that the last-view table is emptied once it grows past the count the first pass
 * kept.
 */
package mivolor.maxvideoplayer.DroidService;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import mivolor.maxvideoplayer.AppTest;
import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

/** The background pass of MyService. */
public class ServiceTest extends AppTest {

    /** What ThumbnailUtils.createVideoThumbnail reads on SDK 35: size, duration and the middle frame. */
    private void frame(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "48");
        // The frame sits at 2,000,000 microseconds, which is 2 s, the middle of the 4000 ms videos
        // this test creates.
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    /**
     * Inserts add rows into the last-view table, then returns its total row count, so recent(0)
     * only counts.
     */
    private int recent(int add) {
        for (int i = 0; i < add; i++) {
            ContentValues row = new ContentValues();
            row.put("track_id", "t" + i);
            row.put("date_added", i);
            cr.insert(MyContentProvider.LAST_VIEW_URI, row);
        }
        try (Cursor c = cr.query(MyContentProvider.LAST_VIEW_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void passCachesCoversRemembersFailuresReloadsFavoritesAndClearsRecent() throws Exception {
        String good = video("Movies", "Good", 4000, 10, 1000).getPath();
        String bad = video("Movies", "Bad", 4000, 10, 1000).getPath();
        frame(good);
        Track fav = new Track();
        fav.setId("7");
        fav.setType("media");
        MySql.addToPlaylist(app, fav, "Trips");
        DroidMyApp state = DroidMyApp.getInstance();
        // This entry exists only in memory and not in the database, so the reload must drop it.
        state.addToFavoriteMap("gone", "media");
        recent(100);

        MyService service = Robolectric.buildService(MyService.class).create().get();
        service.onHandleIntent(null);
        File covers = app.getDir("covers", 0);
        assertTrue(new File(covers, ImageUtil.getVideoFilename(good)).length() > 0);
        assertFalse(new File(covers, ImageUtil.getVideoFilename(bad)).exists());
        assertEquals(Collections.singleton(ImageUtil.getVideoFilename(bad)),
                state.getMyImageUtil().getFailedImage().keySet());
        assertEquals(Collections.singletonMap("7", "media"), state.getFavoriteMap());
        // The test expects the pass to keep all 100 rows.
        assertEquals(100, recent(0));

        frame(bad);
        assertEquals(101, recent(1));
        service.onHandleIntent(null);
        // Bad now has a frame, but its name is still in the failed set, so no cover is written for
        // it.
        assertFalse(new File(covers, ImageUtil.getVideoFilename(bad)).exists());
        // With 101 rows, the pass empties the table.
        assertEquals(0, recent(0));
    }
}
