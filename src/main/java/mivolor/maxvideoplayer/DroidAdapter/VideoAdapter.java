/*
 * Lists device videos from a MediaStore cursor as list or grid cells and opens the track tools
 * screen from each cell's menu button. The constructor picks the cell layout from
 * BaseFragmentActivity.sLayout, and bindView fills the title, formatted duration, added date and a
 * thumbnail from the file path. Each menu button carries its cursor position as a tag. onClick
 * uses it to move the shared cursor back to that row, copy the row's MediaStore columns into a new
 * Track and start DroidToolsActivity with it, marked as not a favourite.
 */
package mivolor.maxvideoplayer.DroidAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidActivity.DroidToolsActivity;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private FragmentActivity mctx;
    private ImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;
    /**
     * Layout for each new cell; it is swapped for the grid layout when sLayout is nonzero at
     * construction.
     */
    private int row;
    private boolean isGrid;

    public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to) {
        super(context, row, c, from, to, 0);
        this.row = row;
        isGrid = BaseFragmentActivity.sLayout != 0;
        // change row alone for grid layout
        if (isGrid) this.row = R.layout.row_video_grid_mplayer;
        mctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the layout_ attributes on the cell's root are not applied.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The base call binds the mapped columns; the lines below set the fields it does not
        // handle.
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView trackView = (TextView) row.findViewById(R.id.title);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView timeText = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackPath = cursor.getString(cursor
                .getColumnIndex(MediaStore.MediaColumns.DATA));
        // MediaStore stores DURATION in milliseconds, so later lines divide by 1000; for example,
        // 125000 ms becomes 125 seconds before formatting.
        long trackDuration = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));


        trackView.setText(trackName);
        // The tag holds the position so onClick can find this row again after the cursor has moved
        // on to other rows.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        // Grid layout shows the duration without a label
        if (BaseFragmentActivity.sLayout == 0)
            timeText.setText("Duration: " + AppUtils.secondsToString(trackDuration / 1000));
        else
            timeText.setText(AppUtils.secondsToString(trackDuration / 1000));

        // The date is shown only when the layout has titlePublishedAt, and the raw DATE_ADDED
        // value goes to convertDateToString.
        if (publishedAt != null)
            publishedAt.setText("Date: " + AppUtils.convertDateToString(dateAdded));

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuButton:
                Integer position = (Integer) v.getTag();
                final Cursor cursor = getCursor();
                // Moving the adapter's own cursor makes the reads below come from the tapped row;
                // the next bind repositions it.
                cursor.moveToPosition(position);
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String type = "media";
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long date_added = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));


                // BUCKET_ID and BUCKET_DISPLAY_NAME identify the folder that holds the file; they
                // are stored as the track's channel id and title.
                String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));


                // The Track is filled by hand from the columns, with the type fixed to media and
                // the duration already formatted as text.
                Track track = new Track();
                track.setId(id);
                track.setChannelTitle(catTitle);
                track.setChannelId(catId);
                track.setDuration(AppUtils.secondsToString(duration / 1000));
                track.setPath(trackPath);
                track.setType(type);
                track.setPublishedAt(AppUtils.convertDateToString(date_added));
                track.setTitle(trackName);

                // No playlist name is passed, and EXTRA_IS_FAVORITE is false for this list.
                mctx.startActivity(new Intent(mctx, DroidToolsActivity.class)
                        .putExtra("EXTRA_TRACK", track)
                        .putExtra("EXTRA_IS_FAVORITE", false));
                break;
        }
    }

} // End of VideoAdapter class
