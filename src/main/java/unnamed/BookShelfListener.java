/*
 * Callbacks from BookShelfAdapter for cover clicks and for check-button selection toggles.
 */
package unnamed;

public interface BookShelfListener {
    void onBookClick(ShelfItem item);

    void onBookSelected(ShelfItem item);

    void onBookDeselected(ShelfItem item);
}
