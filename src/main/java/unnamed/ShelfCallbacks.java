/*
 * Declares two callbacks, without arguments or results, for implementers to receive.
 */
package unnamed;

public interface ShelfCallbacks
{
  public void onShelfChanged();
  public void onShelfRefresh();
}
