/*
 * Checks that each of the first eight items in the settings popup reorders the video grid as
 * expected, then that a grid row formats its duration and date.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupMenu;

import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The Videos page's rows and its 8 sort orders.
 */
public class VideosTest extends AppTest {

    @Test
    public void rowsShowDurationAndDateAndEachSortItemGivesItsOrder() throws Exception {
        // Ascending: title ABCD, date BADC, duration CADB, size DBCA; these and their reverses all differ.
        video("M", "A", 125999, 4, 2 * 86400);
        video("M", "B", 400000, 2, 86400);
        video("M", "C", 60000, 3, 4 * 86400);
        video("M", "D", 300000, 1, 3 * 86400);
        DroidMainActivity activity = startMain();
        activity.findViewById(R.id.btn_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item i must give orders[i]: title ascending and descending, date descending and
        // ascending, then duration and size each ascending and descending.
        String[] orders = {"ABCD", "DCBA", "CDAB", "BADC", "CADB", "BDAC", "DBCA", "ACBD"};
        for (int i = 0; i < orders.length; i++) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            String order = orders[i];
            // Waits for the titles to match instead of asserting once, so a grid that refreshes
            // after the click still passes.
            waitFor(() -> order.equals(String.join("", titles(activity.findViewById(R.id.grid)))));
        }
        AbsListView grid = activity.findViewById(R.id.grid);
        View row = grid.getAdapter().getView(0, null, grid);
        // The last order leaves A in row 0, and its 125999 shows as 02:05, so partial seconds are
        // dropped.
        assertEquals("Duration: 02:05", text(row, R.id.time));
        assertEquals("Date: 1970-01-03", text(row, R.id.titlePublishedAt));
    }
}
