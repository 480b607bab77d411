package unnamed;

/**
 * The data item an ItemSupplier hands out.
 */
public interface SuppliedItem {
}
