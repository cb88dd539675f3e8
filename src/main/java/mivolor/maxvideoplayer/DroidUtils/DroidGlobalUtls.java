package mivolor.maxvideoplayer.DroidUtils;

import android.content.Context;
import android.text.TextUtils;

public class DroidGlobalUtls {

    /**
     * True when a store installed the app, that is when the package manager names an installer
     * for it. False otherwise and on any error.
     */
    public static boolean isStoreVersion(Context context) {
        try {
            return !TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return false;
        }
    }
}
