/*
 * Reads the EXIF orientation tag of an image file and turns it into a clockwise rotation in
 * degrees. It falls back to 0 whenever the tag is absent, unrecognised or cannot be read.
 */
package mivolor.maxvideoplayer.DroidUtils;

import android.media.ExifInterface;
import android.text.TextUtils;

public class DroidExitUtil {

    /**
     * The private constructor stops instantiation, so the class only holds its static method.
     */
    private DroidExitUtil() {
    }

    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // An empty or missing tag skips parsing and yields 0.
            if (!TextUtils.isEmpty(rotationAmount)) {
                int rotationParam = Integer.parseInt(rotationAmount);
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    // Orientation codes other than the four plain rotations, such as the flipped
                    // ones, are reported as 0.
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
