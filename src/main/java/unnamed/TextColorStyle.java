/*
 * Color schemes for aya views; AyaInfoFragment maps each one to text and background colors.
 */
package unnamed;

public enum TextColorStyle {
	BLACK, WHITE, DEFAULT;
}
