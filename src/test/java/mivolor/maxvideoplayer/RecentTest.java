/*
 * Checks that the Recent page stays empty until a video is played from the Videos page, then lists
 * only that video. It also checks that showing Recent again closes the cursor of its earlier view.
 * The played row is detected through the LAST_VIEW table before Recent is reopened.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;

import org.junit.Test;

import java.util.Arrays;

/**
 * The Recent page lists the videos played from a list; the page shown again releases the
 * cursor of its earlier view.
 */
public class RecentTest extends AppTest {

    @Test
    public void emptyUntilAVideoIsPlayedFromTheVideosPage() throws Exception {
        video("M", "A", 1000, 10, 1000);
        video("M", "B", 1000, 10, 1000);
        DroidMainActivity activity = startMain();
        activity.findViewById(R.id.tabRecent).performClick();
        // The cursor is loaded asynchronously, so the count is read only after the adapter has
        // one.
        waitFor(() -> activity.findViewById(R.id.grid) != null && ((CursorAdapter) ((AbsListView) activity
                .findViewById(R.id.grid)).getAdapter()).getCursor() != null);
        assertEquals(0, ((AbsListView) activity.findViewById(R.id.grid)).getAdapter().getCount());
        // Kept so the test can check later that it was closed when the page was rebuilt.
        Cursor first = ((CursorAdapter) ((AbsListView) activity.findViewById(R.id.grid)).getAdapter()).getCursor();

        activity.findViewById(R.id.tabVideos).performClick();
        waitFor(() -> titles(activity.findViewById(R.id.grid)).size() == 2);
        AbsListView grid = activity.findViewById(R.id.grid);
        // Row 1 is the video whose title, B, must then be the only Recent entry.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        waitFor(() -> {
            try (Cursor c = cr.query(MyContentProvider.LAST_VIEW_URI, null, null, null, null)) {
                return c.getCount() == 1;
            }
        });
        activity.findViewById(R.id.tabRecent).performClick();
        waitFor(() -> titles(activity.findViewById(R.id.grid)).equals(Arrays.asList("B")));
        assertTrue(first.isClosed());
    }
}
