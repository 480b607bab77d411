/*
 * Manages five filter tabs (all, downloaded, favourite, translated, rewayat) for a MainActivity.
 * attach binds the tab view and routes every tab click to the activity. show and hide slide the
 * view using the activity's animations, and select highlights one tab's indicator. select resets
 * all labels, and on phones all icons, to their normal look.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.mowahedin.masahef.R;

public final class FilterTabsHelper {
    final MainActivity activity;
    /**
     * Set by attach; null until then.
     */
    View view;
    /**
     * Unlike the other four tabs, the rewayat tab is kept as a public ViewGroup field; the others
     * are looked up only to set their listeners.
     */
    public ViewGroup rewayatButton;

    public FilterTabsHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte parameter is ignored; this overload only delegates to the one-argument constructor.
     */
    public FilterTabsHelper(MainActivity activity, byte b) {
        this(activity);
    }

    /**
     * Must be called before show and hide, since those use the stored view and would
     * fail on null.
     */
    public final void attach(View view) {

        this.view = view;
        // The tabs start invisible, and only show(boolean) makes them visible.
        view.setVisibility(View.INVISIBLE);

        // Passing the activity as the click listener requires MainActivity to implement
        // View.OnClickListener. Its onClick receives the tab view, whose id is one of the ids that
        // select switches on.
        view.findViewById(R.id.btn_downloaded).setOnClickListener(this.activity);
        view.findViewById(R.id.btn_favourite).setOnClickListener(this.activity);
        view.findViewById(R.id.btn_translated).setOnClickListener(this.activity);
        view.findViewById(R.id.btn_all).setOnClickListener(this.activity);

        // The cast needs btn_rewayat to be a ViewGroup in the layout, or attach throws
        // ClassCastException.
        this.rewayatButton = (ViewGroup) view.findViewById(R.id.btn_rewayat);
        this.rewayatButton.setOnClickListener(this.activity);
    }

    /**
     * Always makes the view visible; with useAnimation false it appears at once, without the
     * slide-up.
     */
    public final void show(boolean useAnimation) {
        view.setVisibility(View.VISIBLE);
        if (useAnimation) {
            view.startAnimation(MainActivity.getSlideUpAnimation(this.activity));
        }
    }

    /**
     * Only replays the slide-up animation and leaves visibility as it is, so an invisible view
     * stays invisible.
     */
    public final void show() {
        view.startAnimation(MainActivity.getSlideUpAnimation(this.activity));
    }

    /**
     * Only starts the slide-down animation; the view's visibility is not changed here.
     */
    public final void hide() {
        view.startAnimation(MainActivity.getSlideDownAnimation(this.activity));
    }

    /**
     * Takes one of the five tab button ids. One selected_* indicator turns white and the other
     * four turn transparent. For example, select(R.id.btn_favourite) whitens selected_favourite
     * and clears selected_translate, selected_all, selected_downloaded and selected_rewayat. The
     * indicators are looked up on the activity, not on the attached view.
     */
    public final void select(int id) {
        switch (id) {
            case R.id.btn_all:
                this.activity.findViewById(R.id.selected_translate).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_favourite).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_all).setBackgroundColor(Color.WHITE);
                this.activity.findViewById(R.id.selected_downloaded).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_rewayat).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                break;
            case R.id.btn_rewayat:
                this.activity.findViewById(R.id.selected_translate).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_favourite).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_all).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_downloaded).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_rewayat).setBackgroundColor(Color.WHITE);
                break;
            case R.id.btn_translated:
                this.activity.findViewById(R.id.selected_translate).setBackgroundColor(Color.WHITE);
                this.activity.findViewById(R.id.selected_favourite).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_all).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_downloaded).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_rewayat).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                break;
            case R.id.btn_favourite:
                this.activity.findViewById(R.id.selected_translate).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_favourite).setBackgroundColor(Color.WHITE);
                this.activity.findViewById(R.id.selected_all).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_downloaded).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_rewayat).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                break;
            case R.id.btn_downloaded:
                this.activity.findViewById(R.id.selected_translate).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_favourite).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_all).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                this.activity.findViewById(R.id.selected_downloaded).setBackgroundColor(Color.WHITE);
                this.activity.findViewById(R.id.selected_rewayat).setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.transparent));
                break;
            // Any other id leaves every indicator as it was, but the label and icon resets below
            // still run.
            default:
                break;
        }

        ((TextView) this.activity.findViewById(R.id.textView_btn_downloaded)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color));
        ((TextView) this.activity.findViewById(R.id.textView_btn_favourite)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color));
        ((TextView) this.activity.findViewById(R.id.textView_btn_rewayat)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color));
        ((TextView) this.activity.findViewById(R.id.textView_btn_translated)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color));
        ((TextView) this.activity.findViewById(R.id.textView_btn_all)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color));

        // The five labels were just reset to text_color for every id, the chosen tab included. The
        // icons go back to their normal drawables only when the device type is phone; other device
        // types keep their current icons.
        if (MainActivity.getDeviceType(this.activity).equals("phone")) {
            ((ImageView) this.activity.findViewById(R.id.imageView_btn_downloaded)).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_btn_downloaded_normal));
            ((ImageView) this.activity.findViewById(R.id.imageView_btn_favourite)).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_btn_fav_normal));
            ((ImageView) this.activity.findViewById(R.id.imageView_btn_rewayat)).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_btn_rwayat_normal));
            ((ImageView) this.activity.findViewById(R.id.imageView_btn_translated)).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_btn_languages_normal));
            ((ImageView) this.activity.findViewById(R.id.imageView_btn_all)).setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_btn_main_normal));
        }
    }
}
