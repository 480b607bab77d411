/*
 * Contract for a source that hands out a SuppliedItem through getData.
 */
package unnamed;

public interface ItemSupplier
{
	SuppliedItem getData();
}
