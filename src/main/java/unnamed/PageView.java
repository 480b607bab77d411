/*
 * Contract for a shown mushaf page: display, touch handling, hit-testing a screen point to an ayah
 * region, and adding or clearing ayah highlights and selection.
 */
package unnamed;

import android.view.View;

import java.util.List;

public interface PageView {
    void show();

    void refreshMarks();

    int getAyaCount();

    void setOnTouchListener(View.OnTouchListener listener);

    List getPageAyat();

    AyahRegion hitTest(float x, float y);

    void longPressAt(ReaderCallbacks reader, int pageNumber, float x, float y);

    void highlightAyah(AyahHighlight ayah);

    void unhighlightAyah(AyahHighlight ayah);

    void clearSelection();

    void clearHighlights();
}
