/*
 * Shows video search results from a MediaStore cursor, each row with a title and a thumbnail
 * loaded from the file path. Both list rows and drop-down rows go through the private getView,
 * which reads TITLE and DATA from whatever row the given cursor points at.
 */
package mivolor.maxvideoplayer.DroidAdapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;

public class SearchCursorAdapter extends SimpleCursorAdapter {
    private final ImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;
    /**
     * One static row layout serves both list and drop-down views.
     */
    private static int sLayout = R.layout.row_search_video_mplayer;
    protected Context mctx;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        mctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        // The base call binds the mapped columns first, then getView sets the title and thumbnail
        // for the current cursor row.
        getView(row, cursor);
    }

    private View getView(View row, Cursor cursor) {
        TextView title;
        ImageView image;

        title = (TextView) row.findViewById(R.id.title);
        image = (ImageView) row.findViewById(R.id.thumbnail);
        String name = cursor
                .getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
        String trackPath = cursor.getString(cursor
                .getColumnIndex(MediaStore.MediaColumns.DATA));

        title.setText(name);
        // Clearing the bitmap keeps a reused row from showing its previous thumbnail while the new
        // one loads.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each drop-down row is inflated anew, ignoring convertView, and filled from
        // getItem(position), which returns the cursor moved to that position.
        return getView(mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position));
    }
}
