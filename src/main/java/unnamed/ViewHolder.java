/*
 * Holds one view reference in a public, mutable field.
 */
package unnamed;

import android.view.View;

public final class ViewHolder
{
  public       View                                             view;
  
}
