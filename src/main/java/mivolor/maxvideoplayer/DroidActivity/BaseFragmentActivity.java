package mivolor.maxvideoplayer.DroidActivity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold fragments. The statics are the settings that DroidMyApp loads at
 * start-up and the settings screen updates.
 */
public class BaseFragmentActivity extends FragmentActivity {
    public static boolean isBuiltInVideoViewer = true;
    public static boolean isSwitchNextVideo = true;
    public static boolean isPortraitMode;
    public static boolean isSleepMode;
    public static int sSortOrder;
    /**
     * 0 list, 1 to 3 grids of 2, 3 and 4 columns.
     */
    public static int sLayout;
}
