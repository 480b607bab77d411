package unnamed;

/**
 * Told before each side menu action runs, so the reader can close the drawer first.
 */
public interface MenuListener {
    void onMenuAction();
}
