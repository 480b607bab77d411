/*
 * Tells an AyahMoveListener which way AyahPointer just moved.
 */
package unnamed;

public enum MoveDirection {
    NEXT, PREVIOUS
}
