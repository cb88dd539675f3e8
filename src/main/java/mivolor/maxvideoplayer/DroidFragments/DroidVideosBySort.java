/*
 * Lists all external videos in one of eight sort orders, chosen by an int carried in the fragment
 * arguments. newInstance stores the index, onCreate reads it before the base setup runs, and
 * getCursorLoader maps it to a MediaStore ORDER BY clause.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class DroidVideosBySort extends DroidVideoMedia {
    private int mSortPosition;

    public static DroidVideosBySort newInstance(final int order) {
        final Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ID", order);
        final DroidVideosBySort fragment = new DroidVideosBySort();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The index defaults to 0 (title ascending) when the arguments hold no value.
        mSortPosition = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {
        String _sort = null;
        // Pairs of indexes give the same column ascending and descending, e.g. 2 gives "date_added
        // DESC" (newest first). Any index outside 0–7 leaves _sort null, so the provider's default
        // order applies.
        switch (mSortPosition) {
        case 0:
            _sort = MediaStore.MediaColumns.TITLE + " ASC";
            break;
        case 1:
            _sort = MediaStore.MediaColumns.TITLE + " DESC";
            break;
        case 2:
            _sort = MediaStore.MediaColumns.DATE_ADDED + " DESC";
            break;
        case 3:
            _sort = MediaStore.MediaColumns.DATE_ADDED + " ASC";
            break;
        case 4:
            _sort = MediaStore.MediaColumns.DURATION + " ASC";
            break;
        case 5:
            _sort = MediaStore.MediaColumns.DURATION + " DESC";
            break;
        case 6:
            _sort = MediaStore.MediaColumns.SIZE + " ASC";
            break;
        case 7:
            _sort = MediaStore.MediaColumns.SIZE + " DESC";
            break;
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, _sort);
    }
}
