package unnamed;

/**
 * Screen facts shared by the readers: the screen type read from R.string.screen_type ("phone",
 * "7tablet" or "10tablet") and the display density (densityDpi / 160).
 */
public final class DisplayScale {
    public static String screenType = "phone";
    public static float scale = 1f;

    private DisplayScale() {
    }
}
