/*
 * Builds the video list for one folder (bucket) by giving the inherited list a MediaStore video
 * query filtered by bucket display name. The id passed to newInstance travels in the fragment
 * arguments and is read back in onCreate. When the id equals the localized "all" string, the query
 * has no filter.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import mivolor.maxvideoplayer.R;

public class DroidMediaByCategory extends DroidVideoMedia {
    private String mCategoryId;
    private String mAllString;

    public static DroidMediaByCategory newInstance(final String id) {
        final Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);
        final DroidMediaByCategory fragment = new DroidMediaByCategory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; both fields are read by getCursorLoader, so
        // they are set here, before the view and its loader exist.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {

        String selection = null;
        String[] selArg = null;

        // With id "Camera" this gives selection "bucket_display_name = ?" and args {"Camera"};
        // with the "all" string both stay null and every external video is returned.
        if (!mAllString.equals(mCategoryId)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selArg = new String[] { mCategoryId };
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg,
                null);
    }

}
