/*
 * Shared helpers for the app's fragments: swapping pages into the activity's containers, choosing
 * a list or grid layout from a static setting, and starting playback from a cursor. Both playback
 * methods branch on the static BaseFragmentActivity.isBuiltInVideoViewer. The built-in branch
 * turns every cursor row into a Track, then starts VideoPlayerActivity with the whole list and the
 * chosen index. The other branch builds a Track for the current row only and hands that row's path
 * to AppUtils.openVideo. playVideos reads MediaStore video columns, while playVideosDB reads
 * columns named by literal strings. Each can also record the chosen track through
 * AppUtils.addToLastView.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.BaseFragmentActivity;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.Player.VideoPlayerActivity;
import mivolor.maxvideoplayer.R;

import java.util.ArrayList;

public class DroidBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Replaces whatever is in R.id.mainLayout without adding to the back stack; a null fragment is
     * ignored.
     */
    protected void changeSubPage(
            Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
    }

    /**
     * The cursor must already sit on the selected row, because path is read before any move. In
     * the built-in branch, position must be that row's index, since rows are added to the list in
     * cursor order.
     */
    protected void playVideos(Context ctx, Cursor cursor, int position, boolean isAddToLastView) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        if (BaseFragmentActivity.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<>();
            // Rewinds to the first row; after the loop the cursor is past the last row, so the
            // caller's row position is not kept.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                    String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

                    String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                    Track track = new Track();
                    // Width and height are read only on API 16 and up and stored as "w_h", for
                    // example 1920 and 1080 give "1920_1080".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int w = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                        int h = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                        track.setAlbumId(w + "_" + h);
                    }
                    // Milliseconds to whole seconds by integer division, for example 95999 gives
                    // 95 before formatting.
                    track.setDuration(AppUtils.secondsToString(duration / 1000));
                    track.setPublishedAt(AppUtils.convertDateToString(date));
                    track.setId(_id);
                    track.setTitle(title);
                    track.setChannelTitle(catTitle);
                    track.setChannelId(catId);
                    track.setPath(fullpath);
                    track.setType("media");
                    list.add(track);
                } while (cursor.moveToNext());
            }

            // The list and the start index travel as extras. Track must be Parcelable for
            // putParcelableArrayListExtra to accept the list.
            startActivity(new Intent(ctx, VideoPlayerActivity.class).
                    putParcelableArrayListExtra("EXTRA_VIDEOS", list).
                    putExtra("EXTRA_POSITION", position));

            // A position outside the list throws here after the player has already started. The
            // exception is caught, so only the history entry is skipped; failures from
            // addToLastView are caught the same way.
            try {
                Track track = list.get(position);
                if (isAddToLastView) {
                    AppUtils.addToLastView(ctx, track);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The external viewer branch reads only the current row and does not move the cursor.
            String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            Track track = new Track();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int w = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                int h = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                track.setAlbumId(w + "_" + h);
            }
            track.setDuration(AppUtils.secondsToString(duration / 1000));
            track.setPublishedAt(AppUtils.convertDateToString(date));
            track.setId(_id);
            track.setTitle(title);
            track.setChannelTitle(catTitle);
            track.setChannelId(catId);
            track.setPath(fullpath);
            track.setType("media");
            if (isAddToLastView) {
                try {
                    AppUtils.addToLastView(ctx, track);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Opens the path read on entry, using getActivity() rather than ctx.
            AppUtils.openVideo(getActivity(), path);
        }

    }

    /**
     * Same flow as playVideos, for cursors from the app's own table. Duration and publishedAt are
     * stored as strings, so they pass through unconverted. The playable path comes from the
     * "stream" column.
     */
    protected void playVideosDB(Context ctx, Cursor cursor, int position, boolean isAddToLastView) {
        if (BaseFragmentActivity.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {


                    String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
                    String id = cursor.getString(cursor.getColumnIndex("track_id"));
                    String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
                    String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
                    String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                    String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
                    String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

                    Track track = new Track();
                    // Overwritten by setType(type) below, so each track ends up with the row's own
                    // "type" value.
                    track.setType("media");
                    track.setId(id);
                    track.setVideo(true);
                    track.setDuration(duration);
                    track.setPath(trackPath);
                    track.setType(type);
                    track.setThumbnailURL(artwork);
                    track.setTitle(trackName);
                    track.setChannelId(channel_id);
                    track.setChannelTitle(channel_title);
                    track.setPublishedAt(publishedAt);
                    list.add(track);
                } while (cursor.moveToNext());
            }

            // Same extras as in playVideos, so the player receives both kinds of list the same
            // way.
            startActivity(new Intent(ctx, VideoPlayerActivity.class).
                    putParcelableArrayListExtra("EXTRA_VIDEOS", list).
                    putExtra("EXTRA_POSITION", position));

            // Same guard as in playVideos: a bad position or a failing history write is only
            // printed.
            try {
                Track track = list.get(position);
                if (isAddToLastView) {
                    AppUtils.addToLastView(ctx, track);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
            String id = cursor.getString(cursor.getColumnIndex("track_id"));
            String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
            String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
            String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
            String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
            String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

            Track track = new Track();
            track.setType("media");
            track.setId(id);
            track.setVideo(true);
            track.setDuration(duration);
            track.setPath(trackPath);
            track.setType(type);
            track.setThumbnailURL(artwork);
            track.setTitle(trackName);
            track.setChannelId(channel_id);
            track.setChannelTitle(channel_title);
            track.setPublishedAt(publishedAt);

            if (isAddToLastView) {
                try {
                    AppUtils.addToLastView(ctx, track);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Opens the "stream" value of the current row.
            AppUtils.openVideo(getActivity(), trackPath);
        }
    }

    /**
     * A null track is ignored.
     */
    protected void playVideo(Track track) {
        if (track != null) {

            AppUtils.playVideo(getActivity(), track, true);


        }
    }


    /**
     * Maps BaseFragmentActivity.sLayout: 0 gives the list layout, and 1, 2 and 3 give the grid
     * layouts. Any other value falls back to the list.
     */
    protected int getLayout() {
        int result = R.layout.fragment_list_mplayer;
        switch (BaseFragmentActivity.sLayout) {
            case 0:
                result = R.layout.fragment_list_mplayer;
                break;
            case 1:
                result = R.layout.fragment_grid_2;
                break;

            case 2:
                result = R.layout.fragment_grid_3;
                break;

            case 3:
                result = R.layout.fragment_grid_4;
                break;

            default:
                result = R.layout.fragment_list_mplayer;
                break;
        }

        return result;
    }

    /**
     * Replaces the content of R.id.container with no back stack entry.
     */
    protected void changePage(
            Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    protected void addPage(
            Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Unlike the two replace helpers, this keeps the current fragment in R.id.main, adds
            // the new one on top and records the step, so Back removes it again.
            fm.beginTransaction().addToBackStack(null).add(R.id.main, fragment).commit();
        }
    }

}
