/*
 * Builds lookup tables that turn constants of three types into small case numbers starting at 1,
 * all filled once in the static initializer; any slot that is not assigned stays 0.
 */
package unnamed;

public final class EnumSwitchMaps {
	
	/**
	 * Maps each InfoType ordinal to a case number from 1; unlisted constants stay 0.
	 */
	static final int[] infoTypeCases = new int[InfoType.values().length];
	/**
	 * Indexed by NoteState ordinal; only UPDATE_NOTE gets a case, number 1.
	 */
	static final int[] noteStateCases;
	static final int[] floatingHeaderStateCases;
	
	static {
		// Each assignment sits in its own try, so a NoSuchFieldError for one constant leaves only
		// that slot at 0 and the other slots are still filled.
		try {
			infoTypeCases[InfoType.SAJDA.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) { }
		try {
			infoTypeCases[InfoType.QUARTER.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) { }
		noteStateCases = new int[NoteState.values().length];
		try {
			noteStateCases[NoteState.UPDATE_NOTE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) { }
		// Unlike the two tables above, these slots are indexed by the constant's value minus one,
		// so a constant equal to 1 lands in slot 0.
		floatingHeaderStateCases = new int[FloatingHeaderState.values().length];
		try {
			floatingHeaderStateCases[FloatingHeaderState.COLLAPSED - 1] = 1;
		} catch (NoSuchFieldError ignored) { }
		try {
			floatingHeaderStateCases[FloatingHeaderState.HIDDEN - 1] = 2;
		} catch (NoSuchFieldError ignored) { }
		try {
			floatingHeaderStateCases[FloatingHeaderState.EXPANDED - 1] = 3;
		} catch (NoSuchFieldError ignored) { }
		try {
			floatingHeaderStateCases[FloatingHeaderState.ANCHORED - 1] = 4;
		} catch (NoSuchFieldError ignored) { }
	}
}
