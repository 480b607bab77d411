/*
 * Shows one aya with its translation in a panel of the reading screen and lets the user step
 * between ayas, share the text, cycle the font size and choose another translation book.
 * AyahPointer moves the position and calls onResult(MoveDirection), which reads the aya and
 * default text from TranslationOperator. When a downloaded book other than the first is selected,
 * the text comes from that book's open database, and the aya is then highlighted in
 * ReadingPageActivity. The popup listeners write selectedBook back here, and applying a choice
 * leads to onPointerChanged, which swaps the database and redraws. Download callbacks post
 * runnables that drive progressDialog on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.List;

public final class TranslationFragment extends Fragment
	implements OnClickListener, AyahMoveListener, PointerListener, DownloadListener, LifecycleObserver {
    private TextView languageNameView;
    /**
     * tafseerView holds the translation text; it is the view that share and the size button act
     * on.
     */
    private TextView suraNameView, ayaTextView, tafseerView;
	private ImageButton changeLanguageButton;

    private AyahPointer ayahNavigator;

	/**
	 * Package-visible so TranslationPopupButtonListener can apply or reset the book choice through
	 * it.
	 */
	TranslationOperator translationManager;
	/**
	 * Rebuilt on each change-language tap and dismissed by the button listener; it may hold a
	 * popup that is no longer showing.
	 */
	PopupWindow popupWindow;
	/**
	 * Null until the popup is first opened; onPointerChanged updates its reciterId only when it
	 * exists.
	 */
	private ReciterPopupAdapter popupAdapter;

	private int textSizeIndex = 0;
	/**
	 * Font sizes in sp, filled in onCreate; textSizeIndex picks the one in use.
	 */
	private float[] textSizes;
    /**
     * Open database of the selected book, or null when it is not downloaded; onPointerChanged
     * replaces it and onDestroy closes it.
     */
    private SQLiteDatabase database;
    int mushafId;
    /**
     * Read from the arguments and only passed on when a download starts.
     */
    int selectedBookIndex;
	/**
	 * Written both by the item listener on a row tap and by onPointerChanged when a choice is
	 * applied, so between those two it can differ from the book whose database is open.
	 */
	MushafBook selectedBook;
    /**
     * Created by TranslationShowProgressRunnable at download start and used by the update, dismiss
     * and stopped runnables.
     */
    ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.fragment_translation, container, false);
		suraNameView = (TextView) view.findViewById(R.id.aya_number_sura_name);
		ayaTextView = (TextView) view.findViewById(R.id.aya_text_uthmani);
		tafseerView = (TextView) view.findViewById(R.id.aya_tafseer);
		// onCreate runs before onCreateView, so textSizes is ready here.
		tafseerView.setTextSize(textSizes[this.textSizeIndex]);
        languageNameView = (TextView) view.findViewById(R.id.textView_languageName);
		((TextView) view.findViewById(R.id.textView_languageName)).setText(getString(R.string.btn_language_text));
		view.findViewById(R.id.btn_translation_return).setOnClickListener(this);
		view.findViewById(R.id.btn_translation_share).setOnClickListener(this);
		view.findViewById(R.id.btn_translation_text_size).setOnClickListener(this);
		view.findViewById(R.id.btn_translation_next).setOnClickListener(this);
		view.findViewById(R.id.btn_translation_previous).setOnClickListener(this);
		changeLanguageButton = (ImageButton) view.findViewById(R.id.btn_translation_change_language);
		changeLanguageButton.setOnClickListener(this);
		// Triggers onPointerChanged, which needs languageNameView, so this stays after the
		// lookups. It is posted: the callback selects the aya in the reader, whose pager can't turn
		// to its page while this panel is being added.
		view.post(() -> translationManager.setSelectedBook(this, mushafId, translationManager.getSelectedBook(mushafId)));

		return view;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		textSizes = new float[3];
		textSizes[0] = 20;
		textSizes[1] = 25;
		textSizes[2] = 30;

		Bundle pageBundle = getArguments();
		int mushafRewaya = pageBundle.getInt("arg_mushaf_rewaya");
		pageBundle.getInt("arg_page_number");
        int ayaNumber = pageBundle.getInt("arg_aya_number");
		int suraNumber = pageBundle.getInt("arg_sura_number");
		// mushafId keys the stored book choice in TranslationOperator.
		mushafId = pageBundle.getInt("arg_mushaf_id");
		selectedBookIndex = pageBundle.getInt("selected book index from shelf fragment");

		Log.v("TranslationFragment", "ayahNumber:" + ayaNumber + ", suraButton" + suraNumber);
        // The pointer starts at the aya given in the arguments; the next and previous buttons move
        // it from there.
        ayahNavigator = new AyahPointer(getContext(), suraNumber, ayaNumber, mushafRewaya, mushafId);
        // Lets onActivityStart close the popup when the activity starts again; onDestroy removes
        // the observer.
        getActivity().getLifecycle().addObserver(this);
		// Must be set here because the runnable posted in onCreateView dereferences it.
		translationManager = TranslationOperator.getInstance(getContext());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_translation_next:
				// This fragment is the listener, so its onResult(MoveDirection) redraws the panel
				// for the new aya.
				ayahNavigator.moveNext(this);
				return;
			case R.id.btn_translation_share:
                String suraNameText = this.suraNameView.getText().toString();
                String ayaTextText = this.ayaTextView.getText().toString();
                String tafseerText = this.tafseerView.getText().toString();
				// Four blocks on separate lines: the sura heading, the aya text, a dashed
				// separator, then the translation.
				String shareText = suraNameText + "\n" + ayaTextText + "\n" + "--------" + "\n" + tafseerText;
				Log.v("TranslationFragment", "shareText: " + shareText);

				Intent shareIntent = new Intent("android.intent.action.SEND");
				shareIntent.setType("text/plain");
				shareIntent.putExtra("android.intent.extra.TEXT", shareText);
				// A chooser is shown so the user picks the receiving app.
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
				return;
			case R.id.btn_translation_return:
				// Hides the whole container instead of removing the fragment, clears the aya
				// highlight and closes any popup.
				getActivity().findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
				((ReadingPageActivity) getActivity()).clearAyaSelection();
				dismissPopup();
				return;
			case R.id.btn_translation_change_language:
				// Converts the dp sizes below into pixels; at density 2 the popup is 400 by 576
				// px.
				float density = CommonMethods.getDensity(getContext());
				// A fresh popup on every tap replaces the field, once the previous one is dismissed.
				dismissPopup();
				popupWindow = new PopupWindow(getContext());

				ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(R.id.top_layer);
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				View popupView = layoutInflater.inflate(R.layout.popup_single_item_list_confirm, viewGroup, false);
				TranslationPopupButtonListener translationPopupButtonListener = new TranslationPopupButtonListener(this);

				Button deleteButton = (Button) popupView.findViewById(R.id.button_delete);
				deleteButton.setOnClickListener(translationPopupButtonListener);
				Button selectButton = (Button) popupView.findViewById(R.id.button_select);
                selectButton.setOnClickListener(translationPopupButtonListener);
				ListView listView = (ListView) popupView.findViewById(R.id.listView_choices);
				// Copy typed as DownloadableItem whose rows keep the order of
				// TranslationOperator.books, which the item listener relies on.
				ArrayList<DownloadableItem> itemList = new ArrayList<DownloadableItem>();
				itemList.addAll(TranslationOperator.books);
				// The adapter receives the stored book's file name; onPointerChanged keeps its
				// reciterId in step afterwards.
				this.popupAdapter = new ReciterPopupAdapter(getContext(), itemList,
						TranslationOperator.getInstance(getContext()).getSelectedBook(mushafId).fileName);
				listView.setAdapter(this.popupAdapter);
                listView.setOnItemClickListener(new TranslationChoiceItemClickListener(this, selectButton, deleteButton));
				this.popupWindow.setContentView(popupView);
                this.popupWindow.setWidth((int) (200 * density));
                this.popupWindow.setHeight((int) (288 * density));
				// Puts the popup's bottom 25 dp below the container's top: at density 2, a top of
				// 1000 px and a height of 576 px give y = 1000 − 576 + 50 = 474.
				int bottom = (int) ((getActivity().findViewById(R.id.fragmentContainer).getTop() - popupWindow.getHeight()) + 25 * density);
				// Centres the popup on the change-language button's left edge: a left of 300 px
				// and a width of 400 px give x = 100.
				int left = changeLanguageButton.getLeft() - popupWindow.getWidth() / 2;
				popupWindow.showAtLocation(viewGroup, Gravity.NO_GRAVITY, left, bottom);
				return;
			case R.id.btn_translation_text_size:
				// Cycles the size 20 → 25 → 30 → 20 sp, one step per tap.
				if (textSizeIndex < 2) {
                    textSizeIndex++;
				} else {
                    textSizeIndex = 0;
				}
                tafseerView.setTextSize(textSizes[textSizeIndex]);
				return;
			case R.id.btn_translation_previous:
				ayahNavigator.movePrevious(this);
				return;
			default:
				return;
		}
	}

    /**
     * Does nothing when no popup exists or it is already closed; the return button and the
     * lifecycle hooks call it.
     */
    public void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

	/**
	 * Runs on the activity's ON_START event through the observer registered in onCreate.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onActivityStart() {
		dismissPopup();
	}

	/**
	 * Each download callback passes its UI work to runOnUiThread, so dialogs and toasts are
	 * touched on the UI thread.
	 */
	@Override
	public void onDownloadStarted() {
        getActivity().runOnUiThread(new TranslationShowProgressRunnable(this));
	}

	@Override
	public void onProgress(int progress) {
        getActivity().runOnUiThread(new TranslationProgressUpdateRunnable(this, progress));
	}

	/**
	 * Whatever completedState holds, the same stopped toast is shown and the dialog is closed.
	 */
	@Override
	public void onDownloadComplete(int completedState, int mushafId, int selectedBookIndex) {
        getActivity().runOnUiThread(new TranslationDownloadStoppedRunnable(this));
	}

	@Override
	public void onError(String errorMsg, int mushafId, int selectedBookIndex) {
        getActivity().runOnUiThread(new TranslationErrorToastRunnable(this, errorMsg));
	}

	/**
	 * The dismiss is posted before the status is read, so the dialog closes whether or not the
	 * download succeeded. Only status 1 applies selectedBook, the row tapped before the download
	 * started.
	 */
	@Override
	public void onResult(Bundle bundle, int mushafId, int selectedBookIndex) {
        getActivity().runOnUiThread(new TranslationDismissProgressRunnable(this));
        int result = bundle.getInt("com.gardenix.android.almasahef.STATUS");
        if (result == 1) {
            Toast.makeText(getContext(), "Translation:" + this.selectedBook + " downloaded", Toast.LENGTH_SHORT).show();
            this.translationManager.setSelectedBook(this, mushafId, this.selectedBook);
        }
	}

	/**
	 * Applies a chosen book: stores it, updates the adapter if a popup was built, closes the old
	 * database and opens the new one only when its file is downloaded.
	 */
	@Override
	public void onPointerChanged(MushafBook mushafBook) {
		selectedBook = mushafBook;
		if (popupAdapter != null) {
			popupAdapter.reciterId = selectedBook.fileName;
		}
		if (database != null) {
			database.close();
		}
		// A book that is not downloaded leaves database null, and onResult then shows the default
		// text.
		database = mushafBook.isDownloaded(getContext()) ? selectedBook.openDatabase(getContext()) : null;
		languageNameView.setText(selectedBook.title);
		// Redraws the current aya with the new book without moving the pointer.
		onResult((MoveDirection) null);
	}

	/**
	 * Redraws all three text views for the pointer's aya and highlights it in the reader. The
	 * direction is ignored, so onPointerChanged can pass null.
	 */
	@Override
	public void onResult(MoveDirection newDirection) {
		AyahPosition ayahPos = ayahNavigator.position; 
		Log.v("TranslationFragment", "ayahPointer.suraButton:" + ayahPos.sura + ", ayahPointer.ayahNumber:" + ayahPos.ayah);

		CharSequence translationText;
		TranslationOperator translationOperator = TranslationOperator.getInstance(getContext());
		// As used below, index 0 is the sura number as text, 1 the aya text and 2 the default
		// translation. On null the views keep their text, but the aya is still highlighted.
		String[] ayaTranslationInfo = translationOperator.queryTranslation(getContext(), ayahPos.sura, ayahPos.ayah);
		if (ayaTranslationInfo != null) {
			// The selected book's text is used unless the first entry is selected
            if (this.database != null && TranslationOperator.books.indexOf(selectedBook) != 0) {
				translationOperator = TranslationOperator.getInstance(getContext());
                // The book's aya text is parsed as HTML into styled text.
                translationText = Html.fromHtml(translationOperator.queryAyahText(this.database, selectedBook.fileName, ayahPos.sura, ayahPos.ayah));
			} else {
                translationText = ayaTranslationInfo[2];
			}
			String suraText = getString(R.string.sura_text);
			String ayaText = getString(R.string.aya_text);
			String[] suraNames = getResources().getStringArray(R.array.sura_name_array);
			// Sura numbers start at 1 and the name array at 0, so sura 2 reads suraNames[1].
			String suraName = suraNames[Integer.parseInt(ayaTranslationInfo[0]) - 1];
			// The aya number in the heading comes from the pointer, not from the returned array.
			String suraNameText = String.format("%s %s (%s %s)", suraText, suraName, ayaText, ayahPos.ayah);
            this.suraNameView.setText(suraNameText);
			this.ayaTextView.setText(ayaTranslationInfo[1]);
			this.tafseerView.setText(translationText);
		}
		((ReadingPageActivity) getActivity()).selectAya(ayahPos.indexInPage(), ayahPos.printedPage, true);
    }

	/**
	 * Pause, resume and view destruction each close the popup, so one opened earlier is not left
	 * showing across these transitions.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismissPopup();
	}

	@Override
	public void onResume() {
		super.onResume();
		dismissPopup();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissPopup();
    }

    /**
     * Undoes the observer registration from onCreate and closes the last opened book database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getLifecycle().removeObserver(this);
        if (database != null) {
            database.close();
        }
    }

}
