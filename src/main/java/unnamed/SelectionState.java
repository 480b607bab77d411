package unnamed;

/**
 * States of the aya selection held by HighlightController.state; ReadingPagerAdapter redraws the
 * selected page by them.
 */
public final class SelectionState {
    /** Nothing selected; the page drops the last selected aya's highlight. */
    public static final int IDLE = 0;
    /** An aya is selected and drawn highlighted. */
    public static final int SELECTED = 1;
    /** A colour was saved for the selected aya. */
    public static final int DONE = 2;
    /** The selected aya is being coloured. */
    public static final int HIGHLIGHTING = 3;
    /** The selected aya's bookmark is being changed. */
    public static final int BOOKMARKING = 4;

    private SelectionState() {
    }
}
