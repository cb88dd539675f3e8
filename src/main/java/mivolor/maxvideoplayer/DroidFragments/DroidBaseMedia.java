/*
 * Base for fragments that show MediaStore video cursors through the framework loader callbacks. A
 * subclass supplies the loader through getCursorLoader and sets the adapter. Each finished load is
 * swapped into the adapter, and a reset detaches it.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class DroidBaseMedia extends DroidBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Static and not final, so every subclass shares this one id unless something reassigns it.
     */
    protected static int LOADER_ID = 3242234;

    protected AbsListView grid;
    protected SimpleCursorAdapter adapter;
    protected String id;
    protected final String TAG = getClass().getSimpleName();

    /**
     * Newest-added videos first, for subclasses' queries.
     */
    protected static final String sort = MediaStore.Video.Media.DATE_ADDED + " DESC";

    protected int currentPosition;


    protected Class<?> clz = getClass();

    protected boolean isFirstCall = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A load that finishes before the adapter exists, or that yields null, is ignored.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

}
