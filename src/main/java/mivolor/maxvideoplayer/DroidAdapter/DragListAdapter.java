/*
 * Shows a reorderable list of tracks from a cursor and keeps a parallel list of their row ids in
 * display order. The constructor reads every _id from the cursor once, and drop mirrors each drag
 * on that list so callers can read the new order through getDragModel. getView fills each row with
 * the track_name text and a thumbnail loaded from the stream path, and it reuses the row's views
 * through a holder.
 */
package mivolor.maxvideoplayer.DroidAdapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {
    private static final String TAG = "DragListAdapter";

    private Context ctx;
    private ImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;
    private int mLayoutId;
    /**
     * Row ids, one per cursor row, kept in the order the user sees after drags.
     */
    final LinkedList<String> dragModels = new LinkedList<>();

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        ctx = context;
        this.mInflater = LayoutInflater.from(context);
        mLayoutId = layout;

        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
        // An empty cursor leaves the id list empty, and the loop leaves the cursor past its last
        // row.
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex(android.provider.BaseColumns._ID));
                dragModels.add(id);
            } while (c.moveToNext());
        }
    }

    /**
     * Returns the live list, so later drops show up in what the caller already holds.
     */
    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        // Removing first and then inserting at the target index matches how the neighbours shift;
        // for ids [a, b, c], drop(0, 2) gives [b, c] and then [b, c, a].
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder viewHolder;
        // A null convertView needs a new row and holder; otherwise the holder kept in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mtitle = (TextView) row.findViewById(R.id.title);
            viewHolder.mimage = (ImageView) row.findViewById(R.id.image);
            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (ViewHolder) row.getTag();
        }

        Cursor cursor = (Cursor) getItem(position);
        String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
        // A null name becomes the text "null" here.
        trackName = trackName + "";
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));

        viewHolder.mtitle.setText(trackName);
        mMyImageUtil.loadImageLocalVideo(trackPath + "", viewHolder.mimage);
        return row;
    }

    private static class ViewHolder {
        private TextView mtitle;
        private ImageView mimage;
    }
}
