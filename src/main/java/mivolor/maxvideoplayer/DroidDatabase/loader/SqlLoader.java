package mivolor.maxvideoplayer.DroidDatabase.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loaders over the device's media that a plain CursorLoader does not give.
 */
public class SqlLoader {

    /**
     * The folder (bucket) names of all videos, each once. Loads when forceLoad is called.
     */
    public static Loader<HashSet<String>> initVideosAlbums(Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                HashSet<String> albums = new HashSet<>();
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        if (name != null) {
                            albums.add(name);
                        }
                    }
                    cursor.close();
                }
                return albums;
            }
        };
    }
}
