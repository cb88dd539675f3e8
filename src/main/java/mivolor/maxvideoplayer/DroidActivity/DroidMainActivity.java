/*
 * Builds the start screen: wires the four tab buttons and the search field, then shows the pages
 * only once every storage permission is granted, either at once in onCreate or later in
 * onRequestPermissionsResult. showPages starts MyService and opens the Videos tab. Each tab click
 * goes through changePage, which clears any search pages from the back stack and swaps the page in
 * the container. A search adds a DroidSearchMedia page on top in the main view and puts it on the
 * back stack, so Back returns to the tab page under it. The menu opens the settings and privacy
 * screens.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;
import android.widget.Toast;

import mivolor.maxvideoplayer.DroidAdapter.SearchCursorAdapter;
import mivolor.maxvideoplayer.DroidFragments.DroidMainCategories;
import mivolor.maxvideoplayer.DroidFragments.DroidMainFavorite;
import mivolor.maxvideoplayer.DroidFragments.DroidMainLastView;
import mivolor.maxvideoplayer.DroidFragments.DroidMainVideos;
import mivolor.maxvideoplayer.DroidFragments.DroidSearchMedia;
import mivolor.maxvideoplayer.DroidService.MyService;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.PermissionUtils;
import mivolor.maxvideoplayer.R;

/**
 * The start screen: a search field, four tabs of pages and a menu with Settings and Privacy. The
 * pages show once the storage permission is granted.
 */
public class DroidMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Code for the storage prompt. onRequestPermissionsResult does not check it, and this is the
     * only request made here.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabVideos).setOnClickListener(this);
        findViewById(R.id.tabFolders).setOnClickListener(this);
        findViewById(R.id.tabRecent).setOnClickListener(this);
        findViewById(R.id.tabFavorites).setOnClickListener(this);
        initSearch();

        // Stops at the first permission that is not yet granted and asks for the whole set at
        // once. The pages then wait for the answer in onRequestPermissionsResult.
        for (String permission : PermissionUtils.PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSIONS_STORAGE, REQUEST_STORAGE);
                return;
            }
        }
        // After a re-creation the fragment manager restores the page that was showing, so only a
        // first start puts a page in.
        if (savedInstanceState == null) {
            showPages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils.verifyPermissions judges the grant results. When it rejects them, the
        // screen stays without pages and shows only a toast.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            showPages();
        } else {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    private void showPages() {
        // Runs each time the pages are shown. startService on a running service delivers another
        // start command rather than creating a second instance.
        startService(new Intent(this, MyService.class));
        changePage(new DroidMainVideos());
    }

    private void changePage(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // A search page lies over the tabs' page: going to a tab closes it. The old page goes at
        // once, so a load it started and that ends later no longer reaches it.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.container, fragment).commit();
        fm.executePendingTransactions();
    }

    /**
     * Suggests the titles that contain what is typed; the search action lists them in a page over
     * the current one, which Back closes.
     */
    private void initSearch() {
        final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.search);
        final String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA};
        SearchCursorAdapter adapter = new SearchCursorAdapter(this, null,
                new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        // Column 1 of the query below is TITLE, so picking a suggestion puts its title, not its
        // id, into the field.
        adapter.setStringConversionColumn(1);
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Matches any title that contains the text: "cat" becomes TITLE like '%cat%' and
                // finds "Concatenate". Results are sorted by title. The text is a bound argument,
                // so quotes stay literal, but a typed % or _ still acts as a wildcard.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Video.Media.TITLE + " like ?", new String[]{"%" + constraint + "%"},
                        MediaStore.Video.Media.TITLE);
            }
        });
        search.setAdapter(adapter);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves every other action to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                AppUtils.hideQwerty(DroidMainActivity.this, search);
                // Uses add, not replace, and targets R.id.main, so the tab page stays alive under
                // the search page. The back stack entry lets Back remove the search page, and
                // changePage pops it.
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .add(R.id.main, DroidSearchMedia.newInstance(search.getText().toString())).commit();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabVideos:
                changePage(new DroidMainVideos());
                break;
            case R.id.tabFolders:
                changePage(new DroidMainCategories());
                break;
            case R.id.tabRecent:
                changePage(new DroidMainLastView());
                break;
            case R.id.tabFavorites:
                changePage(new DroidMainFavorite());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, DroidSettingsActivity.class));
                return true;
            case R.id.menu_privacy:
                startActivity(new Intent(this, DroidPrivacy.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
