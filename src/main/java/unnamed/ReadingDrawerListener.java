/*
 * Reacts to side-drawer events on the reading page by updating flags and bars on
 * ReadingPageActivity. Opening locks the aya popup, and closing unlocks it and hides the side
 * menu's keyboard. While the drawer slides, each offset is compared with the last stored one to
 * decide whether the bottom bar hides or shows, and state changes keep the activity's
 * drawer-sliding flag in step.
 */
package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class ReadingDrawerListener implements DrawerLayout.DrawerListener {
    
    final ReadingPageActivity activity;
    final SideMenuFragment sideMenu;
    
    public ReadingDrawerListener(ReadingPageActivity activity, SideMenuFragment sideMenu) {
        this.activity = activity;
        this.sideMenu = sideMenu;
    }
    
    @Override
    public final void onDrawerOpened(View drawerView) {
        ReadingPageActivity.setPopupLocked(activity, true);
        Log.i("ReadingPageActivity",
                "onDrawerOpened>>isPageScrolling:" + ReadingPageActivity.isPageScrolling(activity) + ", isDrawerSliding = " + ReadingPageActivity.isDrawerSliding(activity));
    }
    
    @Override
    public final void onDrawerSlide(View drawerView, float v) {
        // A rising offset means the drawer is opening: 0.3 then 0.5 gives 0.2 > 0, so the bottom
        // bar hides, while 0.5 then 0.4 shows it again. The top bar is shown in both directions.
        if (v - ReadingPageActivity.getDrawerOffset(activity) > 0) {
            if (ReadingPageActivity.getTopBar(activity).getVisibility() != View.VISIBLE)
                ReadingPageActivity.showTopBar(activity);
            if (ReadingPageActivity.getBottomBar(activity) != null)
                ReadingPageActivity.getBottomBar(activity).hideBar();
        } else {
            ReadingPageActivity.showTopBar(activity);
            if (ReadingPageActivity.getBottomBar(activity) != null)
                ReadingPageActivity.getBottomBar(activity).showBar();
        }
        // Stored after the comparison, so the next call measures against this offset.
        ReadingPageActivity.setDrawerOffset(activity, v);
    }
    
    @Override
    public final void onDrawerStateChanged(int i) {
        switch (i) {
            // Other values are ignored.
            case DrawerLayout.STATE_IDLE:
                // Idle is the only state that clears the sliding flag, including the flag that
                // SideMenuStopListener raises before it closes the drawer.
                ReadingPageActivity.setDrawerSliding(activity, false);
                Log.i("ReadingPageActivity", ">> STATE_IDLE <<");
                break;
            case DrawerLayout.STATE_DRAGGING:
                // Starting a drag dismisses an open aya popup before the drawer is marked as
                // sliding.
                if (ReadingPageActivity.getAyaPopup(activity).isShowing())
                    ReadingPageActivity.getAyaPopup(activity).dismiss();
                ReadingPageActivity.setDrawerSliding(activity, true);
                Log.i("ReadingPageActivity", ">> STATE_DRAGGING <<");
                break;
            case DrawerLayout.STATE_SETTLING:
                ReadingPageActivity.setDrawerSliding(activity, true);
                Log.i("ReadingPageActivity", ">> STATE_SETTLING <<");
                break;
        }
    }
    
    @Override
    public final void onDrawerClosed(View drawerView) {
        ReadingPageActivity.setPopupLocked(activity, false);
        sideMenu.hideKeyboard();
        Log.i("ReadingPageActivity",
                "onDrawerClosed>>isPageScrolling:" + ReadingPageActivity.isPageScrolling(activity) + ", isDrawerSliding = " + ReadingPageActivity.isDrawerSliding(activity));
    }
}
