/*
 * Loads video and audio cover images from a private "covers" directory into ImageViews with
 * Picasso. Cover names come from a video path's hash or from an album id. getFileCovers resolves
 * each name to a file in that directory. A cover is loaded only when its name is absent from the
 * failed-name map and its file exists and is readable.
 */
package mivolor.maxvideoplayer.GlobalUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mivolor.maxvideoplayer.R;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUtil {

    private Context mContext;
    private Bitmap mDefaultBitmap;

    /**
     * loadImageLocal only reads this map; getFailedImage exposes it so other code can add names to
     * be skipped.
     */
    private ConcurrentHashMap<String, Object> mFailedImage;

    private File mCacheDir;

    public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

    public ImageUtil(Context context) {
        // These options are static, so each constructor call resets the same shared instance used
        // for every decode.
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptionsCache.inDither = false;
        mFailedImage = new ConcurrentHashMap<>();
        mContext = context;
        mDefaultBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.drop_shadow_image, sBitmapOptionsCache);
        mCacheDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getFailedImage() {
        return mFailedImage;
    }

    public void loadImageLocalVideo(String aFilePath, ImageView image) {
        String name = getVideoFilename(aFilePath);
        loadImageLocal(name, image);
    }

    public void loadImageLocal(String imageName, ImageView image) {
        // Names present in mFailedImage are skipped. When the cover file is missing or
        // unreadable, the ImageView is left unchanged.
        if (!mFailedImage.containsKey(imageName)) {
            File iconFile = getFileCovers(imageName);
            if (iconFile.exists() && iconFile.canRead()) {
                Picasso.with(mContext).load("file:///" + iconFile.getAbsolutePath()).into(image);
            }
        }
    }

    public static String getAudioFilename(long aAlbumId) {
        return getAudioFilename(String.valueOf(aAlbumId));
    }

    public static String getAudioFilename(String aAlbumId) {
        return "audio_" + aAlbumId + ".png";
    }

    public static String getVideoFilename(String aFileName) {
        // Uses the path's hashCode rather than the path itself, so the name contains no directory
        // separators.
        return "video_" + aFileName.hashCode() + ".png";
    }

    public File getFileCovers(String aFileName) {
        return new File(mCacheDir, aFileName);
    }
}
