/*
 * Callback interface that receives a MoveDirection result.
 */
package unnamed;

public interface AyahMoveListener {
    void onResult(MoveDirection direction);
}
