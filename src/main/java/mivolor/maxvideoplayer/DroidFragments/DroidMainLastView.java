/*
 * Lists recently viewed videos from the device's media store. initList sets a VideoAdapter with no
 * cursor and restarts the loader with this fragment as callbacks. getCursorLoader reads track ids
 * from the app's last-view table, newest first, and turns them into an _id IN filter on the media
 * store's external video table.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import mivolor.maxvideoplayer.DroidAdapter.VideoAdapter;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.R;

public class DroidMainLastView extends DBFragment {

    protected static int LOADER_ID = "DroidMainLastView".hashCode();
    protected AbsListView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);

        initList();

        return rootView;
    }

    protected void initList() {
        String[] uiBindFrom = {MediaStore.Video.Media.TITLE};
        int[] uiBindTo = {R.id.title};
        adapter = new VideoAdapter(getActivity(),
                R.layout.adapter_all_video_list, null, uiBindFrom, uiBindTo);
        grid.setAdapter(adapter);
        // restartLoader, unlike initLoader, discards any loader already kept under this id, so
        // each new view gets a fresh query.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, false);
            }
        });
    }

    /**
     * The same id on every call, so restartLoader in each initList replaces the loader of the
     * page's earlier view, and that loader and its cursor are released.
     */
    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int arg0, Bundle arg1) {

        // Example: rows with track_id 12 then 7 give "12,7", so the filter reads _id IN (12,7).
        // The isLast check keeps a comma off the end.
        StringBuilder sb = new StringBuilder();
        Cursor cursor = getActivity().getContentResolver().query(
                MyContentProvider.LAST_VIEW_URI, null, null, null,
                "date_added DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor
                        .getColumnIndex("track_id"));
                sb.append(name);
                if (!cursor.isLast()) {
                    sb.append(",");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        String ids = sb.toString();
        String where = BaseColumns._ID + " IN (" + ids + ")";
        // The IN filter only selects rows. sortOrder is null, so the result order is left to the
        // media provider and is not the date_added order used above.
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null,
                null);

    }
}
