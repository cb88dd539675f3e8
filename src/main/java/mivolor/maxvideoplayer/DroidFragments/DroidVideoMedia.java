package mivolor.maxvideoplayer.DroidFragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import mivolor.maxvideoplayer.DroidAdapter.VideoAdapter;
import mivolor.maxvideoplayer.R;

/**
 * Lists every external video by title. Subclasses change only the query by overriding
 * getCursorLoader.
 */
public class DroidVideoMedia extends DroidBaseMedia {

    /**
     * The loader id. It is static, so every instance shares it, and so do subclasses that do not
     * hide it.
     */
    protected static int LOADER_ID = "DroidVideoMedia".hashCode();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    /**
     * Needs grid already set, so it is called only after the layout is inflated.
     */
    protected void initList() {
        final String[] uiBindFrom = { MediaStore.MediaColumns.TITLE };
        final int[] uiBindTo = { R.id.title };

        // The adapter starts without a cursor. Rows appear once the loader's result is given to
        // it.
        adapter = new VideoAdapter(getActivity(), R.layout.adapter_all_video_list, null, uiBindFrom, uiBindTo);
        grid.setAdapter(adapter);

        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position,true);
            }
        });
    }

    /**
     * The same id on every call, so restartLoader in each initList replaces the loader of the
     * list shown before, and that loader and its cursor are released.
     */
    private int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {
        // No selection and no sort order, so the provider's default order applies.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }
}
