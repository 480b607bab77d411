package unnamed;

public abstract class NoteEditor {

    /**
     * Each operation returns a NoteEditor so calls can be chained.
     */
    public abstract NoteEditor addLine(AppFragment context);

    public abstract NoteEditor removeLine(AppFragment context);
    public abstract NoteEditor clearLine(AppFragment context);

    public abstract NoteEditor addAyah(int mode, AppFragment context);

    public abstract NoteEditor addAyahWithText(int mode, AppFragment context, String ayahText);

    public abstract NoteEditor removeAyah(int mode, AppFragment context);

    public abstract NoteEditor addLineWithText(AppFragment context, String text);

    public abstract int getCount();

    public abstract int getStatus();
}
