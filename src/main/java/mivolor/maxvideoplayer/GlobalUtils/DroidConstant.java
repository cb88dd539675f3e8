package mivolor.maxvideoplayer.GlobalUtils;

public class DroidConstant {
    /**
     * Process-wide mutable flag. It starts true on every launch and is not persisted.
     */
    public static boolean isAdShow = true;
}
