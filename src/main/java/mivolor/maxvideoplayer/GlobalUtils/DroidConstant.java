package mivolor.maxvideoplayer.GlobalUtils;

public class DroidConstant {
    /**
     * Process-wide mutable flag. It starts true on every launch and is not persisted.
     */
    public static boolean isAdShow = true;

    /**
     * Global preference key of the sort order that DroidMyApp loads at start-up.
     */
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}
