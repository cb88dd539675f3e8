/*
 * Checks that the ad banner on both the Folders and the Videos tab shows only when the app counts
 * as store-installed and the revenue-ad preference is on.
 */
package mivolor.maxvideoplayer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import mivolor.maxvideoplayer.DroidActivity.DroidMainActivity;
import mivolor.maxvideoplayer.DroidUtils.DroidGlobalUtls;
import mivolor.maxvideoplayer.DroidUtils.DroidLASPrefbs;

import org.junit.Test;

/**
 * The banner of the Videos and Folders pages.
 */
public class AdsTest extends AppTest {

    @Test
    public void bannerShowsOnlyForAStoreInstallWithTheRevenueFlag() {
        DroidMainActivity activity = startMain();
        // Step 0 has no installer and the flag on; step 1 has the installer set and the flag on;
        // step 2 has the installer set and the flag off. Only step 1 shows the banner.
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE};
        for (int step = 0; step < 3; step++) {
            if (step == 1) {
                app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
            }
            DroidLASPrefbs.getInstance(app).setIsRevenewAd(step < 2);
            assertEquals(step > 0, DroidGlobalUtls.isStoreVersion(app));
            for (int tab : new int[]{R.id.tabFolders, R.id.tabVideos}) {
                activity.findViewById(tab).performClick();
                waitFor(() -> true);
                assertEquals(visibility[step], activity.findViewById(R.id.adView).getVisibility());
            }
        }
        // Leaves the preference on, as it was for steps 0 and 1.
        DroidLASPrefbs.getInstance(app).setIsRevenewAd(true);
    }
}
