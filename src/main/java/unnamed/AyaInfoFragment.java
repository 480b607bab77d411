/*
 * Shows one aya with a sura-and-number heading, the aya text, and either read-only details or an
 * editable note, all taken from the fragment's argument bundle. onCreateView reads the arguments
 * and uses the content type to choose whether the details view or the note field is visible. It
 * then sets text sizes and colors from the color style. For the NOTE type, an AyaInfoTextWatcher
 * forwards each edit, with ayaId, to the listener captured in onAttach from the host context.
 * getShareText rebuilds the same heading, text and details from the arguments for sharing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mowahedin.masahef.R;

public final class AyaInfoFragment extends Fragment {

	public AyahPosition ayahPointer;

	private TextView suraNameView;

	private TextView ayaTextView;
	private TextView infoView;
	public EditText noteEdit;
	private ViewGroup rootView;

	private ContentType infoType;

	/**
	 * Host context cast in onAttach; it stays null when the host does not implement
	 * AyaTextListener, and the watcher checks for null before calling it.
	 */
	AyaTextListener listener;

	/**
	 * Read from the arguments in onCreateView and sent with every note edit, so the listener knows
	 * which aya the text belongs to.
	 */
	int ayaId;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) layoutInflater.inflate(
				R.layout.fragment_aya_info, container, false);
		suraNameView = (TextView) rootView
				.findViewById(R.id.aya_number_sura_name);
		ayaTextView = (TextView) rootView.findViewById(R.id.aya_text_uthmani);
		infoView = (TextView) rootView.findViewById(R.id.aya_info);
		noteEdit = (EditText) rootView.findViewById(R.id.aya_note);

		Bundle arguments = getArguments();
		// The fragment must be created with an argument bundle; getArguments() returning null
		// would throw here.
		ayaId = arguments.getInt("arg_aya_id");
		// valueOf throws IllegalArgumentException when the string is not the exact name of a
		// ContentType constant, and NullPointerException when the key is missing.
		infoType = ContentType.valueOf(arguments.getString("arg.info.type"));
		// Only NOTE shows the editable field and attaches the watcher; every other type shows the
		// read-only details view.
		if (infoType == ContentType.NOTE) {
			noteEdit.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.GONE);
			// The watcher is attached before setText on the note field below, so the initial fill
			// with the details string also fires onTextChanged and reaches the listener.
			noteEdit.addTextChangedListener(new AyaInfoTextWatcher(this));
		} else {
			infoView.setVisibility(View.VISIBLE);
			noteEdit.setVisibility(View.GONE);
		}
		// These sizes are replaced a few lines below by arg_text_size; if that key is missing,
		// getFloat returns 0.
		infoView.setTextSize(20.0F);
		noteEdit.setTextSize(20.0F);

		String suraNameStr = arguments.getString("arg_sura_name");
		int ayaNumber = arguments.getInt("arg_aya_number");
		String ayaTextStr = arguments.getString("arg_aya_text");
		String ayaDetailsStr = arguments.getString("arg_aya_details");
		// Heading layout is "<sura label> <name> (<aya label> <number>)", for example the label, a
		// sura name, then the label and 5 in parentheses for aya 5.
		suraNameView.setText(String.format("%s %s (%s %s)"
				, getString(R.string.sura_text)
				, suraNameStr
				, getString(R.string.aya_text)
				, ayaNumber));
		ayaTextView.setText(ayaTextStr);
		infoView.setText(ayaDetailsStr);
		// Both views receive the details string; in the NOTE case the edit field treats it as the
		// starting note text.
		noteEdit.setText(ayaDetailsStr);
		infoView.setTextSize(arguments.getFloat("arg_text_size"));
		noteEdit.setTextSize(arguments.getFloat("arg_text_size"));
		// Same valueOf rule as the content type: the stored string must name a TextColorStyle
		// constant exactly.
		TextColorStyle colorStyle = TextColorStyle.valueOf(arguments
				.getString("arg_info_color_style"));

		// Each of the three styles colors all four views and the root background; the switch
		// covers every TextColorStyle constant.
		switch (colorStyle) {

		case WHITE:
			suraNameView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.button_text_inactive));
			ayaTextView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.button_text_inactive));
			infoView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.button_text_inactive));
			noteEdit.setTextColor(ContextCompat.getColor(getContext(),
					R.color.button_text_inactive));
			rootView.setBackgroundColor(ContextCompat.getColor(getContext(),
					R.color.text_white));
			break;

		case BLACK:
			suraNameView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.text_white));
			ayaTextView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.text_white));
			infoView.setTextColor(ContextCompat.getColor(getContext(),
					R.color.text_white));
			noteEdit.setTextColor(ContextCompat.getColor(getContext(),
					R.color.text_white));
			rootView.setBackgroundColor(ContextCompat.getColor(getContext(),
					R.color.black70_background));
			break;

		case DEFAULT:
			suraNameView.setTextColor(ContextCompat.getColor(
					getContext(), R.color.text_color_dark));
			ayaTextView.setTextColor(ContextCompat.getColor(
					getContext(), R.color.text_color_dark));
			infoView.setTextColor(ContextCompat.getColor(
					getContext(), R.color.text_color_dark));
			noteEdit.setTextColor(ContextCompat.getColor(
					getContext(), R.color.text_color_dark));
			rootView.setBackgroundColor(ContextCompat.getColor(getContext(),
					R.color.paragraph_background));
			break;

		}
		return rootView;
	}

	@Override
	public void onAttach(Context activity) {

		super.onAttach(activity);
		try {
			// A host that is not an AyaTextListener is logged and tolerated; note edits are then
			// simply not forwarded.
			listener = (AyaTextListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds from the arguments rather than from the views, so the text holds the original details
	 * even after the note field was edited. The layout is heading, newline, aya text, newline,
	 * dashed separator, newline, details. A missing string argument is appended as "null" by
	 * string concatenation.
	 */
	public String getShareText(Context context) {
		Bundle arguments = getArguments();
		String suraNameStr = arguments.getString("arg_sura_name");
		int ayaNumber = arguments.getInt("arg_aya_number");
		String ayaTextStr = arguments.getString("arg_aya_text");
		String ayaDetailsStr = arguments.getString("arg_aya_details");
		String shareText = String.format("%s %s (%s %s)"
							, context.getString(R.string.sura_text)
							, suraNameStr
							, context.getString(R.string.aya_text)
							, ayaNumber);
		shareText += "\n";

		shareText += ayaTextStr;
		shareText += "\n";
		shareText += "--------";
		shareText += "\n";
		shareText += ayaDetailsStr;
		
		Log.v("AyaInfoFragment", "pager>> getShareText() aya number: "
				+ arguments.getInt("arg_aya_number"));
		Log.v("AyaInfoFragment", "pager>> getShareText() shareText: " + shareText);
		
		return shareText;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
