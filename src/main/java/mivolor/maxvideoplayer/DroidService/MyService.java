/*
 * Runs one background upkeep pass for each intent it handles. The pass first makes a thumbnail for
 * each external video that has no cached cover file yet and writes it as a PNG into the private
 * "covers" directory. It then rebuilds the app's favourites map from the provider and empties the
 * recently viewed table once it holds more than the limit. Each of the three steps has its own try
 * block, so a failure in one does not skip the others. The static sIsRunning flag makes a pass
 * skip while another is marked as running, and lets other code ask isRunning.
 */
package mivolor.maxvideoplayer.DroidService;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidDatabase.MyContentProvider;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyService extends IntentService {

    MyService ctx;

    /**
     * Static, so one flag covers every instance of the service.
     */
    private static AtomicBoolean sIsRunning = new AtomicBoolean();

    private static final String TAG = "DroidMyService";
    /**
     * The recently viewed table is wiped only above this count: 101 rows are all deleted, 100 rows
     * are kept.
     */
    public static final int sViewedVideoMaxItems = 100;
    /**
     * Shared with ImageUtil; it holds the cover file names whose thumbnail could not be made, each
     * mapped to mObject as a marker.
     */
    private ConcurrentHashMap<String, Object> mFailedImage;
    private File mCacheDir;
    private Object mObject = new Object();
    private ImageUtil mMyImageUtil;

    /**
     * The system creates services through this public no-argument constructor.
     */
    public MyService() {
        super(TAG);
    }

    public MyService(String name) {
        // The given name is ignored; the worker thread is always named TAG.
        super(TAG);
    }

    @Override
    public void onDestroy() {
        // Clears the flag so a later service instance can run the pass again.
        sIsRunning.set(false);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        mMyImageUtil = DroidMyApp.getInstance().getMyImageUtil();
        mFailedImage = mMyImageUtil.getFailedImage();
        mCacheDir = getDir("covers", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (!sIsRunning.get()) {
            sIsRunning.set(true);
            try {
                initThumbsVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(MyContentProvider.FAVORITE_URI, new String[] { "track_id",
                        "type" }, null, null, null);
                DroidMyApp app = DroidMyApp.getInstance();
                // Cleared before the refill, so favourites deleted from the table also leave the
                // map; if the query returns null, the map stays empty.
                app.clearFavoriteMap();
                if (c != null && c.moveToFirst()) {
                    do {
                        String id = c.getString(c.getColumnIndex("track_id"));
                        String type = c.getString(c.getColumnIndex("type"));
                        app.addToFavoriteMap(id, type);

                    } while (c.moveToNext());
                }
                if (c != null) c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // clear the recently viewed list once it grows past the limit
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(MyContentProvider.LAST_VIEW_URI, new String[] { "_id" },
                        null, null, null);
                // The delete has no selection, so it removes every row, not only the oldest.
                if (c != null && c.getCount() > sViewedVideoMaxItems)
                    cr.delete(MyContentProvider.LAST_VIEW_URI, null, null);
                if (c != null) c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sIsRunning.set(false);
        }
    }

    private void initThumbsVideo() {
        String[] proj = { MediaStore.Video.Media.DATA };

        // Reads only the file path column for all external videos.
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Per-row try, so one unreadable video does not stop thumbnails for the rest.
                try {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    initThumbVideo(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    private void initThumbVideo(String videoPath) {
        String path = ImageUtil.getVideoFilename(videoPath);
        // A name recorded as failed is skipped without a retry; an existing cover file is also
        // skipped, so only missing covers are made.
        if (mFailedImage.containsKey(path)) {
            Log.i("initThumb()", "fail");
        } else {
            File file = new File(mCacheDir, path);
            if (!file.exists()) {
                Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bmpThumb == null) {
                    // Recording the failure keeps later passes from trying this video again.
                    mFailedImage.put(path, mObject);
                } else {
                    cacheData(bmpThumb, file);
                }
            }
        }
    }

    public static void cacheData(Bitmap bmp, File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting a partly written file stops initThumbVideo from treating it as a finished
            // cover on the next pass.
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public File getFileInternal(String uri) {
        // Resolves the name inside the app's private files directory.
        return getBaseContext().getFileStreamPath(uri);
    }

    public static Bitmap retrieveData(File file) {

        if (!file.exists())
            return null;

        // Decodes with ImageUtil's shared options; decodeFile returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), ImageUtil.sBitmapOptionsCache);
    }

    public static boolean isRunning() {
        return sIsRunning.get();
    }

}
