package unnamed;

/**
 * States of a sliding header panel, as int constants counted from 1, the form EnumSwitchMaps
 * indexes them in; values() lists them in that order.
 */
public final class FloatingHeaderState {
	public static final int COLLAPSED = 1;
	public static final int HIDDEN = 2;
	public static final int EXPANDED = 3;
	public static final int ANCHORED = 4;

	public static int[] values() {
		return new int[] {COLLAPSED, HIDDEN, EXPANDED, ANCHORED};
	}
}
