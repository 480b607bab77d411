/*
 * Half-open [start, end) range in the page text, with the ayah's colour, or -1 when it has none.
 */
package unnamed;

public final class HighlightRange {
    int start;
    int end;
    int color = -1;
    final TextPageController controller;

    HighlightRange(TextPageController controller, int start, int end, int intColor) {
        this.controller = controller;
        this.start = start;
        this.end = end;
        this.color = intColor;
    }
}
