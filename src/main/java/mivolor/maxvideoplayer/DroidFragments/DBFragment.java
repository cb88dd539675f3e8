/*
 * Base for fragments that show a cursor in a list or grid, filled through the framework loader
 * callbacks. A subclass returns its loader from getCursorLoader. When a load finishes, the cursor
 * goes into the adapter and is kept in currentCursor. On a reset the adapter lets go of it. The
 * adapter and grid must be set by the subclass before a load finishes, or that load's result is
 * dropped.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import mivolor.maxvideoplayer.R;

public abstract class DBFragment extends DroidBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected AbsListView grid;
    protected SimpleCursorAdapter adapter;
    protected String id;
    /**
     * Set only when a non-null cursor reaches a non-null adapter. onLoaderReset does not clear it,
     * so after a reset it can still point at the old cursor.
     */
    protected Cursor currentCursor;
    protected int currentPosition;
    protected final String TAG = getClass().getSimpleName();

    protected static final int REQUEST_SONG_MENU = 0;


    protected Class<?> clz = getClass();
    /**
     * Computed per instance from the runtime subclass's simple name. Each subclass therefore gets
     * its own id, but two classes with the same simple name share one.
     */
    protected int LOADER_ID = clz.getSimpleName().hashCode();


    protected boolean isFirstCall = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is destroyed and rebuilt on configuration changes instead of being kept
        // across them.
        setRetainInstance(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (adapter != null && cursor != null) {
            // swapCursor does not close the previous cursor; the loader that produced it owns it.
            adapter.swapCursor(cursor);
            currentCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {

            // Detaches the cursor so the adapter stops reading one that the loader is about to
            // close.
            adapter.swapCursor(null);

        }
    }


    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        private Context mContext;
        protected LayoutInflater mInflater;
        private int row;

        public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
            // Flags 0 registers no content observer, so new data arrives only through loader
            // swaps.
            super(context, row, c, uiBindFrom, uiBindTo, 0);
            this.row = row;
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);

            menuTrackListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    Cursor cursor = (Cursor) getItem(position);
                }

            };
        }

        private View.OnClickListener menuTrackListener;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            if (view == null) {
                view = View.inflate(mContext, row, null);
            }

            ImageButton menuButton = (ImageButton) view.findViewById(R.id.menuButton);
            if (menuButton != null) {
                menuButton.setOnClickListener(menuTrackListener);
                // Rows are recycled, so the tag is reset on every call to match this row's adapter
                // position. The click listener reads it back to look up the row with getItem.
                menuButton.setTag(position);
            }

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }
    }

    /**
     * Called from onCreateLoader with the same id and args.
     */
    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);


}
