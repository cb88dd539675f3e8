package mivolor.maxvideoplayer.DroidDatabase;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own database: playlists, favorites and the recently viewed list, one table each.
 */
public class MyContentProvider extends ContentProvider {

    public static final String AUTHORITY = "mivolor.maxvideoplayer.provider";
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlists");
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/last_view");

    /**
     * Indexed by the code the matcher gives for each URI.
     */
    private static final String[] TABLES = {"playlists", "favorites", "last_view"};
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Gives each table its index as its match code: playlists 0, favorites 1, last_view 2.
        // Only these exact paths match, so a row path such as .../favorites/5 does not.
        for (int i = 0; i < TABLES.length; i++) {
            sMatcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The onCreate below runs only when the database file is first created.
        mHelper = new SQLiteOpenHelper(getContext(), "maxvideoplayer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");
                // A favorites row belongs to a playlist through the playlist_name text, not an id;
                // MySql uses "" for favorites in no playlist. position_video orders all rows, and
                // position_playlist orders rows within one playlist.
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, "
                        + "track_name TEXT, stream TEXT, type TEXT, artwork TEXT, track_duration TEXT, "
                        + "channel_id TEXT, channel_title TEXT, publishedAt TEXT, playlist_name TEXT, "
                        + "position_video INTEGER, position_playlist INTEGER)");
                // date_added holds milliseconds from System.currentTimeMillis, written by
                // MySql.addToLastView.
                db.execSQL("CREATE TABLE last_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, "
                        + "date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String getTable(Uri uri) {
        int match = sMatcher.match(uri);
        // Any other URI makes every operation throw IllegalArgumentException.
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    private void notifyChange(Uri uri) {
        // A null observer excludes no one, so every registered observer is told, including the
        // cursors set up in query.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Group-by and having are always null here. The projection may hold expressions, as when
        // MySql asks for MAX(position_video).
        Cursor cursor = mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets CursorLoaders reload when this table changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
        notifyChange(uri);
        // Returns the table URI with the new row id, such as .../favorites/7. That URI would not
        // itself match getTable.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // SQLiteDatabase deletes every row when selection is null. Observers are notified even
        // when no row changed.
        int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete: a null selection updates every row, and observers are notified even when
        // the count is 0.
        int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
