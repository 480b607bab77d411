package unnamed;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the notes list, built by CommonMethods.getNotes: a written note or a highlight on an
 * aya. The list texts are made once here, from the aya number, the date and the note.
 */
public final class Note {
    public final int ayaId;
    public final int page;
    public final NoteKind kind;
    public final int color;
    public final String suraName;
    public final String currentRead;
    public final String mark;
    public boolean selected;

    /**
     * A highlight; color is the stored highlight colour and there is no note text.
     */
    public Note(int ayaId, int color, long date, String suraName, int filePageNumber, int ayaNumber) {
        this(ayaId, NoteKind.HIGHLIGHT, color, "", date, suraName, filePageNumber, ayaNumber);
    }

    /**
     * A written note; notes have no colour of their own, so the circle stays transparent.
     */
    public Note(int ayaId, String note, long date, String suraName, int filePageNumber, int ayaNumber) {
        this(ayaId, NoteKind.PLAIN, Color.TRANSPARENT, note, date, suraName, filePageNumber, ayaNumber);
    }

    private Note(int ayaId, NoteKind kind, int color, String note, long date, String suraName, int filePageNumber, int ayaNumber) {
        this.ayaId = ayaId;
        this.kind = kind;
        this.color = color;
        this.suraName = suraName;
        this.page = filePageNumber;
        this.mark = note;
        this.currentRead = String.format(Locale.getDefault(), "(%d)  %s", ayaNumber,
                SimpleDateFormat.getDateTimeInstance().format(new Date(date)));
    }
}
