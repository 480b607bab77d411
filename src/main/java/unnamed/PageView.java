package unnamed;

import android.view.View;

import java.util.List;

/**
 * Page display contract: visibility, the page's ayahs, hit testing of touches to an ayah region,
 * and drawing of highlight and selection.
 */
public interface PageView {
    void show();

    void hide();

    int getAyaCount();

    void setOnTouchListener(View.OnTouchListener listener);

    List getPageAyat();

    AyahRegion hitTest(float x, float y);

    void drawAyah(ReaderCallbacks reader, int ayahIndex, float selectionStart, float selectionEnd);

    void highlightAyah(AyahHighlight ayah);

    void selectAyah(AyahHighlight ayah);

    void clearSelection();

    void clearHighlights();
}
