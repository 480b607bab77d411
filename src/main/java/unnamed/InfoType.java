/*
 * Kind of info box: SAJDA selects the sajda layout and text, and QUARTER selects the quarter ones.
 */
package unnamed;

public enum InfoType {
   SAJDA, QUARTER
}
