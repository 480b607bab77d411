package unnamed;

public final class EnumSwitchMaps {
	
	/**
	 * Maps each PageMarkType ordinal to a case number from 1; unlisted constants stay 0.
	 */
	static final int[] $SwitchMap$unnamed$PageMarkType = new int[InfoType.values().length];
	static final int[] $SwitchMap$unnamed$NoteAction;
	static final int[] enumValues;
	
	static {
		try {
			$SwitchMap$unnamed$PageMarkType[InfoType.SAJDA.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$unnamed$PageMarkType[InfoType.QUARTER.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) { }
		$SwitchMap$unnamed$NoteAction = new int[NoteState.values().length];
		try {
			$SwitchMap$unnamed$NoteAction[NoteState.UPDATE_NOTE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) { }
		// Indexed by value minus one, so these FloatingHeaderState values must run from 1 to the
		// number of values.
		enumValues = new int[FloatingHeaderState.values().length];
		try {
			enumValues[FloatingHeaderState.COLLAPSED - 1] = 1;
		} catch (NoSuchFieldError ignored) { }
		try {
			enumValues[FloatingHeaderState.HIDDEN - 1] = 2;
		} catch (NoSuchFieldError ignored) { }
		try {
			enumValues[FloatingHeaderState.EXPANDED - 1] = 3;
		} catch (NoSuchFieldError ignored) { }
		try {
			enumValues[FloatingHeaderState.ANCHORED - 1] = 4;
		} catch (NoSuchFieldError ignored) { }
	}
}
