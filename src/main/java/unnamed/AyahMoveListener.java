package unnamed;

/**
 * Receives the move direction as its result.
 */
public interface EpicenterListener {
    void onResult(MoveDirection direction);
}
