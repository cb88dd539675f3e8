/*
 * Checks the small helpers on their own: size, time and date formatting, the EXIF rotation of a
 * missing file, permission-result checks, the spinner rows, and how covers are named and then
 * skipped after a failure.
 */
package mivolor.maxvideoplayer;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;

import android.widget.FrameLayout;
import android.widget.ImageView;

import mivolor.maxvideoplayer.DroidActivity.DroidMyApp;
import mivolor.maxvideoplayer.DroidAdapter.SpinnerAdapter;
import mivolor.maxvideoplayer.DroidUtils.DroidExitUtil;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.GlobalUtils.ImageUtil;
import mivolor.maxvideoplayer.GlobalUtils.PermissionUtils;

import org.junit.Test;

import java.io.File;

/** The helpers other screens call. */
public class HelpersTest extends AppTest {

    @Test
    public void appUtilsFormatSizesTimesAndDates() {
        assertEquals("1023 B", AppUtils.getFileSizeString(1023));
        // 1536 / 1024 = 1.5; 1023 is below one KB and stays in bytes.
        assertEquals("1.5 KB", AppUtils.getFileSizeString(1536));
        // 2L << 30 is 2 × 2^30 bytes, which is 2.0 GB.
        assertEquals("2.0 GB", AppUtils.getFileSizeString(2L << 30));
        assertEquals("00:05", AppUtils.secondsToString(5));
        // 3661 s is 1 h 1 min 1 s; below an hour the format is mm:ss, as "00:05" for 5 s shows.
        assertEquals("1:01:01", AppUtils.secondsToString(3661));
        // 86400 s is exactly one day after the start of the epoch.
        assertEquals("1970-01-02", AppUtils.convertDateToString(86400));
    }

    @Test
    public void exifPermissionsAndSpinnerRows() {
        assertEquals(0, DroidExitUtil.getExifRotation(new File(tmp.getRoot(), "none.jpg").getPath()));
        // An empty result array counts as not granted.
        assertFalse(PermissionUtils.verifyPermissions(new int[0]));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}));
        assertTrue(PermissionUtils.verifyPermissions(new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}));

        SpinnerAdapter spinner = new SpinnerAdapter(app, new String[]{"All", "Trips"}, SpinnerAdapter.PageType.FAVORITE);
        FrameLayout parent = new FrameLayout(app);
        assertEquals("Trips", text(spinner.getView(1, null, parent), R.id.text));
        assertEquals("All", text(spinner.getDropDownView(0, null, parent), R.id.text));
    }

    @Test
    public void coversAreNamedByPathHashAndFailedNamesAreSkipped() throws Exception {
        String path = "/videos/a.mp4";
        String name = ImageUtil.getVideoFilename(path);
        assertEquals("video_" + path.hashCode() + ".png", name);
        ImageUtil images = DroidMyApp.getInstance().getMyImageUtil();
        // An empty cover file now exists for the path.
        assertTrue(images.getFileCovers(name).createNewFile());
        ImageView image = new ImageView(app);
        image.setImageResource(R.drawable.drop_shadow_image);
        images.getFailedImage().put(name, name);
        // While the name is in the failed set, the view keeps its drawable. Once the set is
        // cleared, the empty cover is loaded and the drawable becomes null.
        images.loadImageLocalVideo(path, image);
        assertNotNull(image.getDrawable());
        images.getFailedImage().clear();
        images.loadImageLocalVideo(path, image);
        assertNull(image.getDrawable());
    }
}
