package mivolor.maxvideoplayer.DroidDatabase;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import mivolor.maxvideoplayer.Controller.model.Track;
import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;

import java.io.File;
import java.util.LinkedList;

/**
 * The favorites, playlists and recently viewed list, written through MyContentProvider. Each call
 * does its own I/O, so callers run it off the UI thread where they can.
 */
public class MySql {

    /**
     * The name DroidMainFavorite uses for its all-videos view.
     */
    private static final String ALL_VIDEOS = "---inc---";

    public static void addToLastView(Context ctx, Track track) {
        ContentResolver cr = ctx.getContentResolver();
        // One row per video: playing it again only moves it to the top.
        cr.delete(MyContentProvider.LAST_VIEW_URI, "track_id = ?", new String[]{track.getId()});
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("date_added", System.currentTimeMillis());
        cr.insert(MyContentProvider.LAST_VIEW_URI, values);
    }

    /**
     * False for an empty name or one that is taken.
     */
    public static boolean createPlaylist(Context ctx, String name) {
        if (TextUtils.isEmpty(name) || exists(ctx, MyContentProvider.PLAYLIST_URI, "playlist_name = ?", name)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        ctx.getContentResolver().insert(MyContentProvider.PLAYLIST_URI, values);
        return true;
    }

    /**
     * Adds the track last to that playlist ("" for favorites in no playlist) and last to all
     * videos. False when the playlist holds it already.
     */
    public static boolean addToPlaylist(Context ctx, Track track, String playlistName) {
        String name = playlistName == null ? "" : playlistName;
        if (exists(ctx, MyContentProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", track.getId(), name)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("stream", track.getPath());
        values.put("type", track.getType());
        values.put("artwork", track.getThumbnailURL());
        values.put("track_duration", track.getDuration());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("publishedAt", track.getPublishedAt());
        values.put("playlist_name", name);
        values.put("position_video", nextPosition(ctx, "position_video", null));
        values.put("position_playlist", nextPosition(ctx, "position_playlist", name));
        ctx.getContentResolver().insert(MyContentProvider.FAVORITE_URI, values);
        DroidMyApp.getInstance().addToFavoriteMap(track);
        return true;
    }

    /**
     * Removes the track from that playlist, or from all favorites for an empty name.
     */
    public static void removeFavorite(Context ctx, Track track, String playlistName) {
        if (TextUtils.isEmpty(playlistName)) {
            ctx.getContentResolver().delete(MyContentProvider.FAVORITE_URI, "track_id = ?",
                    new String[]{track.getId()});
        } else {
            ctx.getContentResolver().delete(MyContentProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?",
                    new String[]{track.getId(), playlistName});
        }
        updateFavoriteMap(ctx, track.getId());
    }

    /**
     * Renames the track in that playlist, or everywhere for an empty name.
     */
    public static void renameFavorite(Context ctx, Track track, String playlistName, String newTitle) {
        ContentValues values = new ContentValues();
        values.put("track_name", newTitle);
        if (TextUtils.isEmpty(playlistName)) {
            ctx.getContentResolver().update(MyContentProvider.FAVORITE_URI, values, "track_id = ?",
                    new String[]{track.getId()});
        } else {
            ctx.getContentResolver().update(MyContentProvider.FAVORITE_URI, values,
                    "track_id = ? AND playlist_name = ?", new String[]{track.getId(), playlistName});
        }
    }

    /**
     * Deletes the file, then its media row, favorites and recent rows. False when the file could
     * not be deleted.
     */
    public static boolean removeMedia(Context ctx, String id, String path) {
        if (!new File(path).delete()) {
            return false;
        }
        ContentResolver cr = ctx.getContentResolver();
        String[] args = {id};
        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?", args);
        cr.delete(MyContentProvider.FAVORITE_URI, "track_id = ?", args);
        cr.delete(MyContentProvider.LAST_VIEW_URI, "track_id = ?", args);
        DroidMyApp.getInstance().removeFromFavoriteMap(id);
        return true;
    }

    public static void renamePlaylist(Context ctx, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] args = {oldName};
        ctx.getContentResolver().update(MyContentProvider.PLAYLIST_URI, values, "playlist_name = ?", args);
        ctx.getContentResolver().update(MyContentProvider.FAVORITE_URI, values, "playlist_name = ?", args);
    }

    /**
     * Removes the playlist and its videos' rows.
     */
    public static boolean removePlaylist(Context ctx, String name) {
        ContentResolver cr = ctx.getContentResolver();
        String[] args = {name};
        LinkedList<String> ids = new LinkedList<>();
        Cursor cursor = cr.query(MyContentProvider.FAVORITE_URI, new String[]{"track_id"}, "playlist_name = ?",
                args, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        cr.delete(MyContentProvider.FAVORITE_URI, "playlist_name = ?", args);
        for (String id : ids) {
            updateFavoriteMap(ctx, id);
        }
        return cr.delete(MyContentProvider.PLAYLIST_URI, "playlist_name = ?", args) > 0;
    }

    /**
     * Removes the playlist; its videos stay among the favorites of no playlist.
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", "");
        String[] args = {name};
        ctx.getContentResolver().update(MyContentProvider.FAVORITE_URI, values, "playlist_name = ?", args);
        return ctx.getContentResolver().delete(MyContentProvider.PLAYLIST_URI, "playlist_name = ?", args) > 0;
    }

    /**
     * ids are favorites row ids in their new order; the all-videos view keeps its own order.
     */
    public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
        String column = ALL_VIDEOS.equals(playlistName) ? "position_video" : "position_playlist";
        int position = 0;
        for (String id : ids) {
            ContentValues values = new ContentValues();
            values.put(column, position++);
            ctx.getContentResolver().update(MyContentProvider.FAVORITE_URI, values, "_id = ?", new String[]{id});
        }
    }

    /**
     * The Track of the favorites row the cursor is on.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
        track.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        track.setPath(cursor.getString(cursor.getColumnIndex("stream")));
        track.setType(cursor.getString(cursor.getColumnIndex("type")));
        track.setThumbnailURL(cursor.getString(cursor.getColumnIndex("artwork")));
        track.setDuration(cursor.getString(cursor.getColumnIndex("track_duration")));
        track.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
        track.setChannelTitle(cursor.getString(cursor.getColumnIndex("channel_title")));
        track.setPublishedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
        track.setVideo(true);
        return track;
    }

    private static boolean exists(Context ctx, android.net.Uri uri, String selection, String... args) {
        Cursor cursor = ctx.getContentResolver().query(uri, new String[]{"_id"}, selection, args, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * One past the highest position in the column, over all favorites or one playlist.
     */
    private static int nextPosition(Context ctx, String column, String playlistName) {
        String selection = playlistName == null ? null : "playlist_name = ?";
        String[] args = playlistName == null ? null : new String[]{playlistName};
        Cursor cursor = ctx.getContentResolver().query(MyContentProvider.FAVORITE_URI,
                new String[]{"MAX(" + column + ")"}, selection, args, null);
        int result = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        cursor.close();
        return result;
    }

    /**
     * Drops the track from the app's favorites map once no favorites row of it is left.
     */
    private static void updateFavoriteMap(Context ctx, String trackId) {
        if (!exists(ctx, MyContentProvider.FAVORITE_URI, "track_id = ?", trackId)) {
            DroidMyApp.getInstance().removeFromFavoriteMap(trackId);
        }
    }
}
