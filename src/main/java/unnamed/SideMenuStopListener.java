/*
 * Menu action that closes the reading page's side drawer and hides the side menu's keyboard.
 */
package unnamed;

import android.support.v4.view.GravityCompat;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class SideMenuStopListener implements MenuListener {
    
    final ReadingPageActivity activity;
    final SideMenuFragment sideMenu;
    
    public SideMenuStopListener(ReadingPageActivity activity, SideMenuFragment sideMenu) {
        this.activity = activity;
        this.sideMenu = sideMenu;
    }
    
    @Override
    public final void onMenuAction() {
        // The sliding flag is raised before the close starts, and ReadingDrawerListener clears it
        // when the drawer reaches the idle state. If the static drawerLayout is null, only the
        // flag and keyboard steps run.
        ReadingPageActivity.setDrawerSliding(activity, true);
        if (ReadingPageActivity.drawerLayout != null)
            ReadingPageActivity.drawerLayout.closeDrawer(GravityCompat.START);
        sideMenu.hideKeyboard();
    }
}
