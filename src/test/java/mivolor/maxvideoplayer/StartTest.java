/*
 * Tests of the main screen. On start it launches MyService and shows the Videos page, and each tab
 * swaps the fragment in R.id.container. Denied storage permission leaves no page, no service and a
 * toast, and a later grant shows Videos. Search runs through the search field's cursor adapter and
 * a DroidSearchMedia fragment in R.id.main. The options menu opens settings and privacy, and
 * preference changes update BaseFragmentActivity's statics, with a layout change restarting the
 * main screen.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.webkit.WebView;

import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidPrivacy;
import mivolor.maxvideoplayer.DroidActivity.DroidSettingsActivity;
import mivolor.maxvideoplayer.DroidFragments.DroidMainCategories;
import mivolor.maxvideoplayer.DroidFragments.DroidMainFavorite;
import mivolor.maxvideoplayer.DroidFragments.DroidMainLastView;
import mivolor.maxvideoplayer.DroidFragments.DroidMainVideos;
import mivolor.maxvideoplayer.DroidFragments.DroidSearchMedia;
import mivolor.maxvideoplayer.DroidService.MyService;
import mivolor.maxvideoplayer.GlobalUtils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

/**
 * The start screen: permission, pages, search, menu, settings and privacy.
 */
public class StartTest extends AppTest {

    /**
     * Tab pages live in R.id.container; search results go to R.id.main instead.
     */
    private Fragment page(DroidMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsServiceAndShowsEachTabsPage() {
        DroidMainActivity activity = startMain();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(page(activity) instanceof DroidMainVideos);
        // Videos is last, so the loop also checks a return to the page shown at start.
        int[] tabs = {R.id.tabFolders, R.id.tabRecent, R.id.tabFavorites, R.id.tabVideos};
        Class<?>[] pages = {DroidMainCategories.class, DroidMainLastView.class, DroidMainFavorite.class,
                DroidMainVideos.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            assertEquals(pages[i], page(activity).getClass());
        }
    }

    @Test
    public void withoutPermissionAsksAndShowsNoPage() {
        shadowOf(app).denyPermissions(PermissionUtils.PERMISSIONS_STORAGE);
        DroidMainActivity activity = startMain();
        // The activity must ask for exactly the storage permissions.
        assertArrayEquals(PermissionUtils.PERMISSIONS_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS_STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a denial, no page is shown and no service is started.
        assertNull(page(activity));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // A later grant in the same activity shows the Videos page without a restart.
        activity.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS_STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> page(activity) instanceof DroidMainVideos);
    }

    @Test
    public void searchListsMatchingTitlesAndEmptyListsAll() throws Exception {
        video("Movies", "Holiday beach", 1000, 10, 1000);
        video("Movies", "Birthday", 1000, 10, 1000);
        video("Clips", "Beach volley", 1000, 10, 1000);
        DroidMainActivity activity = startMain();
        AutoCompleteTextView search = activity.findViewById(R.id.search);
        // The adapter query matches "beach" regardless of case: "Holiday beach" and "Beach
        // volley", not "Birthday".
        assertEquals(2, ((CursorAdapter) search.getAdapter()).runQueryOnBackgroundThread("beach").getCount());
        AbsListView grid = search(activity, "beach");
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(titles(grid).containsAll(Arrays.asList("Holiday beach", "Beach volley")));
        // Back leaves the search page, and an empty query then lists all three videos.
        activity.onBackPressed();
        AbsListView all = search(activity, "");
        waitFor(() -> all.getAdapter().getCount() == 3);
    }

    private AbsListView search(DroidMainActivity activity, String query) {
        AutoCompleteTextView search = activity.findViewById(R.id.search);
        search.setText(query);
        // The search action on the keyboard starts the search; the helper waits until the result
        // fragment is in R.id.main before taking its list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof DroidSearchMedia);
        return activity.getSupportFragmentManager().findFragmentById(R.id.main).getView().findViewById(R.id.grid);
    }

    @Test
    public void menuOpensSettingsAndPrivacy() {
        DroidMainActivity activity = startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(DroidSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_privacy));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(DroidPrivacy.class.getName(), privacy.getComponent().getClassName());

        DroidPrivacy page = Robolectric.buildActivity(DroidPrivacy.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.petrol);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        // The public privacy link must name the same file as the bundled asset loaded above.
        assertTrue(app.getString(R.string.privacy_url).endsWith("/privacy.html"));
        page.findViewById(R.id.imgback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsChangeTheStaticsAndALayoutRebuildsTheMainScreen() throws Exception {
        // The bundled privacy page must exist and its first byte must be non-zero.
        assertTrue(app.getAssets().open("privacy.html").read() > 0);
        DroidSettingsActivity settings = Robolectric.buildActivity(DroidSettingsActivity.class).setup().get();
        // Writing the preferences while settings is open updates the statics with no further call.
        // Each "off" key sets its flag in the same direction, so portrait_mode_off true makes
        // isPortraitMode true. None of these changes restarts anything.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("switch_to_next_video", false)
                .putBoolean("main_video_viewer", false).putBoolean("portrait_mode_off", true)
                .putBoolean("sleep_mode_off", true).commit();
        assertFalse(BaseFragmentActivity.isSwitchNextVideo);
        assertFalse(BaseFragmentActivity.isBuiltInVideoViewer);
        assertTrue(BaseFragmentActivity.isPortraitMode);
        assertTrue(BaseFragmentActivity.isSleepMode);
        assertNull(shadowOf(settings).getNextStartedActivity());

        // The layout is stored as the string "2" and read as the integer 2. The change starts the
        // main screen again, and that rebuilt screen's grid has 3 columns.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "2").commit();
        assertEquals(2, BaseFragmentActivity.sLayout);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(DroidMainActivity.class.getName(), restart.getComponent().getClassName());
        DroidMainActivity main = Robolectric.buildActivity(DroidMainActivity.class, restart).setup().get();
        AbsListView grid = main.findViewById(R.id.grid);
        assertEquals(3, ((GridView) grid).getNumColumns());
    }
}
