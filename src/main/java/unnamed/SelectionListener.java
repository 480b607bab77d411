/*
 * Callback used by SingleItemSelectDialog: onItemSelected gets the list position, onAction gets
 * codes 1001, 1002 or 1003.
 */
package unnamed;

public interface SelectionListener {

	void onItemSelected(int position);

	void onAction(int code);
}
