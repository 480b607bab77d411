/*
 * Callback pair for an asynchronous check: an error signal or a Boolean answer.
 */
package unnamed;

public interface FileCheckCallback {
	void onError();

	void onResult(Boolean result);
}
