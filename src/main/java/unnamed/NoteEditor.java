/*
 * Abstract editor that builds a note from lines and ayat. Each editing method takes the hosting
 * Fragment and returns a NoteEditor, which allows chained calls.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class NoteEditor {

    public abstract NoteEditor addLine(Fragment context);

    public abstract NoteEditor removeLine(Fragment context);
    public abstract NoteEditor clearLine(Fragment context);

    public abstract NoteEditor addAyah(int mode, Fragment context);

    public abstract NoteEditor addAyahWithText(int mode, Fragment context, String ayahText);

    public abstract NoteEditor removeAyah(int mode, Fragment context);

    public abstract NoteEditor addLineWithText(Fragment context, String text);

    public abstract int getCount();

    public abstract int getStatus();
}
