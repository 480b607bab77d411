package unnamed;

/**
 * Marker for the types that describe where downloads come from.
 */
public interface BaseContract {
}
