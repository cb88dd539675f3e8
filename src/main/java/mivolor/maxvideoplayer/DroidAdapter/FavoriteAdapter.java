/*
 * Binds favourite-playlist rows from a cursor into list or grid cells and opens the track tools
 * screen when a row's menu button is tapped. The constructor picks the cell layout from
 * BaseFragmentActivity.sLayout, newView inflates it, and bindView adds duration, published date
 * and a thumbnail from the stream path on top of the base column mapping. bindView tags each menu
 * button with its cursor position. onClick uses that tag to move the shared cursor back to the
 * row, build a Track from it and start DroidToolsActivity with the playlist name.
 */
package mivolor.maxvideoplayer.DroidAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import mivolor.maxvideoplayer.DroidDatabase.MySql;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.R;

/**
 * FavoriteAdapter Adapter
 */
public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Context ctx;
    private ImageUtil mMyImageUtil;
    private LayoutInflater mInflater;
    /**
     * Layout inflated for each new cell; the grid layout replaces the passed id when sLayout is
     * nonzero.
     */
    private int row;
    private boolean isGrid;
    private String mPlaylistName;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to,
                           String playlistName) {
        super(context, row, c, from, to, 0);
        this.row = row;
        mPlaylistName = playlistName;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
        isGrid = BaseFragmentActivity.sLayout != 0;
        // Change row alone for grid layout
        if (isGrid) this.row = R.layout.row_video_grid_mplayer;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the layout_ attributes on the cell's root are not
        // applied.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The base call first copies the from columns into the to views; the lines below set the
        // fields it does not handle.
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String trackDuration = cursor.getString(cursor
                .getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        // The position is stored as the tag because the cursor moves between binds, so onClick
        // needs it to find this row again.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(trackDuration);

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing the bitmap keeps a reused cell from showing its old thumbnail until the new
        // load sets one.
        image.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        // The date is set only when the inflated layout has a titlePublishedAt view.
        if (publishedAt != null) publishedAt.setText(publishedDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuButton:
                Integer position = (Integer) v.getTag();
                final Cursor cursor = getCursor();
                // This moves the adapter's own cursor, so the Track is read from the tapped row;
                // later binds move the cursor again for their own rows.
                cursor.moveToPosition(position);
                Track track = MySql.initTrack(cursor);
                // Favorites always pass true and the playlist name.
                ctx.startActivity(new Intent(ctx, DroidToolsActivity.class)
                        .putExtra("EXTRA_TRACK", track)
                        .putExtra("EXTRA_IS_FAVORITE", true)
                        .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
                break;
        }
    }
}
