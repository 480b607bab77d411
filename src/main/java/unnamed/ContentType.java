/*
 * Three kinds of content: tafseer, translation and note.
 */
package unnamed;

public enum ContentType {
    TAFSEER, TRANSLATION, NOTE
}
