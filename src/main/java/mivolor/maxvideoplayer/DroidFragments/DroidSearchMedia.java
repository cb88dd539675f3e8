/*
 * Shows the videos whose title contains a search query, in the inherited grid. newInstance stores
 * the query in the arguments, onCreate copies it into mQuery, and onCreateView builds the grid and
 * calls initList. initList binds a title-only adapter, restarts the loader under this class's own
 * id, and starts playback on a click. getCursorLoader turns mQuery into a LIKE filter on the
 * MediaStore video table.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import mivolor.maxvideoplayer.DroidAdapter.VideoAdapter;
import mivolor.maxvideoplayer.R;

public class DroidSearchMedia extends DroidVideoMedia {

    /**
     * Hides the base class's loader id. This id never changes, so each restart replaces the
     * previous search loader.
     */
    protected static int LOADER_ID = "DroidSearchMedia".hashCode();

    private int mOrder;
    private String mQuery;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Same steps as the base class, so the overriding initList below runs.
        final View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    public static DroidSearchMedia newInstance(final String query) {
        final Bundle bundle = new Bundle();
        bundle.putString("EXTRA_QUERY", query);
        final DroidSearchMedia fragment = new DroidSearchMedia();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mQuery stays null, and getCursorLoader then applies no filter.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mQuery = bundle.getString("EXTRA_QUERY");
        }
    }

    @Override
    protected void initList() {
        final String[] uiBindFrom = { MediaStore.MediaColumns.TITLE };
        final int[] uiBindTo = { R.id.title };

        // The adapter is created with no cursor; only the title column is bound to the row's title
        // view.
        adapter = new VideoAdapter(getActivity(), R.layout.adapter_all_video_list, null, uiBindFrom, uiBindTo);
        grid.setAdapter(adapter);

        // Uses this class's LOADER_ID, not the base class's private getLoaderId, which would
        // return the base id.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked row's position is passed on with the cursor, so playback can start
                // from that row.
                final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position,true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {

        String selection = null;
        String[] selArg = null;

        // A null or empty query returns every video. A query such as "cat" gives "title like ?"
        // with the argument "%cat%", matching any title containing it.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            selArg = new String[] { "%" + mQuery + "%" };
        }

        Log.i("getCursorLoader", mQuery);
        // Concatenating with an empty string turns a null selection into the text "null" for the
        // log.
        Log.i("getCursorLoader", selection + "");

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg,
                null);
    }
}
