/*
 * Two note states: updating a note, or idle.
 */
package unnamed;

public enum NoteState {
    UPDATE_NOTE, IDLE
}
