/*
 * Inclusive integer range whose constructor puts its two ends in order. For example, IntRange(5,
 * 2) has min 2, max 5 and length 4.
 */
package unnamed;

public final class IntRange {

	public int min;
	public int max;

	public IntRange(int i, int j) {
		if (i == j) {
			this.max = i;
			this.min = i;
		} else {
			min = Math.min(i, j);
			max = Math.max(i, j);
		}
	}

	public final int length() {
		return max - min + 1;
	}

	public final boolean contains(int value) {
		if(min <= value && value <= max) {
			return true;
		} else {
			return false;
		}
	}
}
