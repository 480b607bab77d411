/*
 * Keeps one shared popup for choosing text size, color style and frame visibility. getInstance
 * builds it on the first call and wires every button to the caller's click listener; later calls
 * return the same instance and ignore their arguments. show syncs the frame checkbox from shared
 * preferences and the size index from the given size, then centers the popup. The increase and
 * decrease methods keep the index within 0..2, and release drops the instance so the next
 * getInstance builds a fresh one.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mowahedin.masahef.R;

public final class TextSizePopup {

	/**
	 * The single shared popup; non-null from the first getInstance until release.
	 */
	private static TextSizePopup instance;

	/**
	 * show() looks up the incoming size here; increase and decrease move sizeIndex within these
	 * three entries.
	 */
	public static float[] TEXT_SIZES = new float[] { 20, 25, 30 };

	private PopupWindow popupWindow;

	private View popupView;

	private ViewGroup parent;

	private TextColorStyle colorStyle;

	private Context context;

	private int sizeIndex;

	/**
	 * Height in dp, set to 295 or 240 at creation and multiplied by DisplayScale.scale in show().
	 */
	private float height;

	public static TextSizePopup getInstance(Context context, ViewGroup parent,
			View.OnClickListener clickListener, boolean[] actionFlags) {
		// Context, parent, listener and flags are used only on this first call; later calls get
		// the existing popup unchanged.
		if (instance == null) {
			instance = new TextSizePopup();
			instance.popupWindow = new PopupWindow();
			instance.parent = parent;
			instance.context = context;
			instance.popupView = LayoutInflater.from(context).inflate(
					R.layout.popup_text_size, parent, false);
			instance.popupView.findViewById(R.id.btn_increasTextSize)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_decreaseTextSize)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_color_black)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_color_white)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_color_default)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_cancel)
					.setOnClickListener(clickListener);
			instance.popupView.findViewById(R.id.btn_ok).setOnClickListener(
					clickListener);
			// actionFlags[0] turns on the frame checkbox; a null array or a false first flag hides
			// it.
			if (actionFlags != null && actionFlags[0]) {
				instance.popupView.findViewById(R.id.chk_showFrame)
						.setVisibility(View.VISIBLE);
				instance.popupView.findViewById(R.id.chk_showFrame)
						.setOnClickListener(clickListener);
				// Height is in dp; a taller popup makes room for the frame checkbox, and show()
				// scales it by DisplayScale.scale.
				instance.height = 295;
			} else {
				instance.popupView.findViewById(R.id.chk_showFrame)
						.setVisibility(View.GONE);
				instance.height = 240;
			}

			instance.popupWindow.setContentView(instance.popupView);
			instance.popupWindow.setBackgroundDrawable(null);
		}

		return instance;
	}

	public void show(float textSize) {
		boolean isChecked = context.getSharedPreferences(
				"masahefPrefs", 0).getBoolean(
				"pref_key_frame_visible", false);
		instance.popupView.findViewById(R.id.chk_showFrame).setSelected(
				isChecked);
		// Exact float match: 25 selects index 1, while a size such as 25.5 matches none and leaves
		// sizeIndex at its previous value (0 at first).
		for (int index = 0; index < TEXT_SIZES.length; index++) {
			if (TEXT_SIZES[index] == textSize) {
				sizeIndex = index;
				break;
			}
		}
		// Shows only when not already showing, then resizes to 300 dp wide, for example 240 dp
		// high at scale 2.0 gives 600 px.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			popupWindow.update((int) (300 * DisplayScale.scale),
					(int) (height * DisplayScale.scale));
		}
	}

	public int increaseTextSize() {
		// Stops at index 2 (size 30); decreaseTextSize likewise stops at 0.
		if (sizeIndex < 2)
			sizeIndex++;
		return sizeIndex;
	}

	public int decreaseTextSize() {
		if (sizeIndex > 0)
			sizeIndex--;
		return sizeIndex;
	}

	public void dismiss() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Clearing the static instance makes the next getInstance rebuild the popup with fresh
	 * arguments.
	 */
	public void release() {
		if (parent != null)
			parent = null;
		if (popupView != null)
			popupView = null;
		if (popupWindow != null)
			popupWindow = null;
		if (instance != null)
			instance = null;
	}

	/**
	 * Returns the chosen style for the caller to apply; the popup only records it.
	 */
	public TextColorStyle selectBlackColor() {
		colorStyle = TextColorStyle.BLACK;
		return colorStyle;
	}

	public TextColorStyle selectWhiteColor() {
		colorStyle = TextColorStyle.WHITE;
		return colorStyle;
	}

	public TextColorStyle selectDefaultColor() {
		colorStyle = TextColorStyle.DEFAULT;
		return colorStyle;
	}
}
