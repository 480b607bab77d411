package unnamed;

/**
 * Kinds of rows in the notes list: a written note, or a highlight colour on an aya.
 */
public enum NoteKind {
    PLAIN, HIGHLIGHT
}
