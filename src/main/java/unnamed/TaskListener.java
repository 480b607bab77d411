package unnamed;

/**
 * Callback pair that reports when a task starts and finishes.
 */
public interface TaskListener {
	void onTaskStarted();
	void onTaskFinished();
}
