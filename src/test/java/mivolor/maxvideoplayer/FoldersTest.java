/*
 * Checks the Folders tab's folder menu, and the path that opens a folder from a video's tools
 * screen. The first test holds AsyncTask loads in a list and runs them only in runLoads, so the
 * page can be left and re-entered while its loads are still pending. Even so, the menu must list
 * All and then each folder once. Picking a folder must filter the grid to that folder's videos and
 * show the folder's name as the title. The second test follows the intents from a row's menu
 * button to the tools screen, and from there to the folder screen.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.PopupMenu;

import mivolor.maxvideoplayer.DroidActivity.DroidLogicFoldersVideoActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidToolsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Folders page, and the folder of a video.
 */
public class FoldersTest extends AppTest {

    /**
     * Queued AsyncTask work; it fills only while the executor is overridden.
     */
    private final List<Runnable> loads = new ArrayList<>();

    private static AbsListView grid(Activity activity) {
        return activity.findViewById(R.id.grid);
    }

    private void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private void runLoads() {
        // Drains the main looper, runs the oldest queued load, and repeats until none are left, so
        // loads queued by earlier loads also run.
        for (waitFor(() -> true); !loads.isEmpty(); waitFor(() -> true)) {
            loads.remove(0).run();
        }
    }

    private void assertMenuHoldsAllThenEachFolderOnce(Activity activity) {
        activity.findViewById(R.id.btn_settings).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            names.add(menu.getItem(i).getTitle().toString());
        }
        // All must come first. The rest are sorted so the check holds whatever order the folders
        // load in, and a duplicate folder would break the equality.
        assertEquals(app.getString(R.string.all), names.remove(0));
        Collections.sort(names);
        assertEquals(Arrays.asList("Clips", "Movies"), names);
    }

    @Test
    public void menuHoldsAllThenEachFolderOnceOnEveryVisitAndAFolderListsOnlyItsVideos() throws Exception {
        // Loads wait until runLoads, so the page can be left while its folders load.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        video("Movies", "Film", 1000, 10, 1000);
        video("Movies", "Trip", 1000, 10, 1000);
        video("Clips", "Goal", 1000, 10, 1000);
        DroidMainActivity activity = startMain();
        tab(activity, R.id.tabFolders);
        runLoads();
        // Three videos give one row each.
        assertEquals(3, titles(grid(activity)).size());
        assertMenuHoldsAllThenEachFolderOnce(activity);

        // Visits the tabs while the loads of each Folders visit stay queued, then runs them all
        // together.
        tab(activity, R.id.tabVideos);
        tab(activity, R.id.tabFolders);
        tab(activity, R.id.tabVideos);
        runLoads();
        tab(activity, R.id.tabFolders);
        runLoads();
        assertMenuHoldsAllThenEachFolderOnce(activity);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Clicks whichever of the three items is Clips, since the folder order is not fixed.
        for (int i = 0; i < 3; i++) {
            if (popup.getMenu().getItem(i).getTitle().equals("Clips")) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        runLoads();
        assertEquals(Arrays.asList("Goal"), titles(grid(activity)));
        assertEquals("Clips", text(activity.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void toolsMenuOfARowOpensItsFolder() throws Exception {
        video("Movies", "Film", 1000, 10, 1000);
        video("Clips", "Goal", 1000, 10, 1000);
        video("Movies", "Trip", 1000, 10, 1000);
        DroidMainActivity activity = startMain();
        waitFor(() -> titles(grid(activity)).size() == 3);
        grid(activity).getAdapter().getView(0, null, grid(activity)).findViewById(R.id.menuButton).performClick();
        // The tools screen is built from the intent that the row's menu button started.
        DroidToolsActivity tools = Robolectric.buildActivity(DroidToolsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        tools.findViewById(R.id.menuCategory).performClick();
        DroidLogicFoldersVideoActivity folder = Robolectric.buildActivity(DroidLogicFoldersVideoActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        assertEquals("Movies", text(folder.getWindow().getDecorView(), R.id.txt_title));
        // Only the Movies videos are listed, because Goal is in Clips.
        waitFor(() -> titles(grid(folder)).equals(Arrays.asList("Film", "Trip")));
    }
}
