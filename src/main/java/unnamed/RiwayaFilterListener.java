package unnamed;

/**
 * Told when the riwaya filter choice of the dialog is done, so the shelves can be shown again.
 */
public interface RiwayaFilterListener {
    void onFilterChanged();
}
