/*
 * Receives the full edited note text together with the id of the aya it belongs to.
 */
package unnamed;

public interface AyaTextListener {
	
	void onAyaTextChanged(String text,int ayaId);
}
