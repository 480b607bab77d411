/*
 * Shows one aya with its tafseer in a panel of the reading screen and lets the user step between
 * ayas, share the text, cycle the font size and choose another tafseer book. AyahPointer moves the
 * position and calls onResult(MoveDirection), which reads the aya and its default text from
 * TafseerOperator. When a downloaded book other than the first is selected, the text comes from
 * that book's open database instead, and the aya is then highlighted in ReadingPageActivity.
 * Choosing a book goes through a popup whose listeners write selectedBook back here; applying the
 * choice leads to onPointerChanged, which swaps the database and redraws. Download callbacks post
 * runnables that create, update and close progressDialog.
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

public final class TafseerFragment extends Fragment
	implements OnClickListener, AyahMoveListener, PointerListener, DownloadListener, LifecycleObserver {

	private TextView suraNameView;
    private TextView ayaTextView;
    private TextView tafseerView;
    private TextView bookNameView;
    private ImageButton changeSourceButton;
    /**
     * Open database of the selected book, or null when that book is not downloaded;
     * onPointerChanged replaces it and onDestroy closes it.
     */
    private SQLiteDatabase database;

    /**
     * Package-visible so TafseerPopupButtonListener can dismiss it; it is rebuilt on each
     * change-source tap, so it may hold a popup that is no longer showing.
     */
    PopupWindow popupWindow;
    /**
     * Kept so onPointerChanged can update reciterId while a popup exists; it stays null until the
     * popup is first opened.
     */
    private ReciterPopupAdapter bookListAdapter;
    private AyahPointer ayahNavigator;
	TafseerOperator bookManager;
	/**
	 * Font sizes in sp, filled in onCreate; textSizeIndex picks the one in use.
	 */
	private float[] textSizes;
	private int	textSizeIndex	= 0;

	/**
	 * mushafId keys the stored book choice in TafseerOperator; selectedBookIndex comes from the
	 * arguments and is only passed on to downloads.
	 */
	int mushafId, selectedBookIndex;
	/**
	 * Written both by the popup's item listener when a row is tapped and by onPointerChanged when
	 * a choice is applied. Between a row tap and a button tap it can therefore differ from the
	 * book whose database is open.
	 */
	MushafBook selectedBook;
	/**
	 * Created by TafseerShowProgressRunnable when a download starts; the update, dismiss and
	 * stopped runnables all use this same reference.
	 */
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tafseer, container, false);
		suraNameView = (TextView) view.findViewById(R.id.aya_number_sura_name);
		ayaTextView = (TextView) view.findViewById(R.id.aya_text_uthmani);
		tafseerView = (TextView) view.findViewById(R.id.aya_tafseer);
		// onCreate runs before onCreateView, so textSizes is already filled when it is read here.
		tafseerView.setTextSize(textSizes[textSizeIndex]);

		view.findViewById(R.id.btn_tafseer_return).setOnClickListener(this);
		view.findViewById(R.id.btn_tafseer_share).setOnClickListener(this);
		view.findViewById(R.id.btn_tafseer_text_size).setOnClickListener(this);
		changeSourceButton = (ImageButton) view.findViewById(R.id.btn_tafseer_change_source);
		changeSourceButton.setOnClickListener(this);
		view.findViewById(R.id.btn_tafseer_next).setOnClickListener(this);
		view.findViewById(R.id.btn_tafseer_previous).setOnClickListener(this);

		bookNameView = (TextView) view.findViewById(R.id.textView_tafseerName);
		// Re-selecting the stored book makes the manager call back onPointerChanged, which needs
		// bookNameView, so this must stay after the view lookups. It is posted: the callback selects
		// the aya in the reader, whose pager can't turn to its page while this panel is being added.
		view.post(() -> bookManager.setSelectedTafseer(this, mushafId, bookManager.getSelectedTafseer(mushafId)));

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		textSizes = new float[3];
		textSizes[0] = 20;
		textSizes[1] = 25;
		textSizes[2] = 30;

		Bundle args = getArguments();
		int mushafRewaya = args.getInt("arg_mushaf_rewaya");
		args.getInt("arg_page_number");
		int ayaNumber = args.getInt("arg_aya_number");
		int suraNumber = args.getInt("arg_sura_number");
		mushafId = args.getInt("arg_mushaf_id");
		// The key must match the string the caller used when it filled the arguments.
		selectedBookIndex = args.getInt("selected book index from shelf fragment");

		Log.v("TafseerFragment", "ayahNumber:" + ayaNumber + ", suraButton" + suraNumber);

		// Starts from TafseerOperator's stored choice for this mushaf, so selectedBook is set
		// before the re-selection posted in onCreateView reaches onPointerChanged.
		selectedBook = TafseerOperator.getInstance(getContext()).getSelectedTafseer(mushafId);
		// The pointer starts at the aya given in the arguments; the next and previous buttons move
		// it from there.
		ayahNavigator = new AyahPointer(getContext(), suraNumber, ayaNumber, mushafRewaya, mushafId);

		// Observing the activity lets onActivityStart close the popup when the activity starts
		// again; onDestroy removes the observer.
		getActivity().getLifecycle().addObserver(this);
		// Must be assigned here because the runnable posted in onCreateView dereferences it, and
		// onCreate always runs first.
		bookManager = TafseerOperator.getInstance(getContext());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_tafseer_return:
			// Return hides the whole container holding this panel rather than removing the
			// fragment, clears the aya highlight in the reader and closes any open popup.
			getActivity().findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
			((ReadingPageActivity) getActivity()).clearAyaSelection();
			dismissPopup();
			break;
		case R.id.btn_tafseer_share:
			CharSequence suraNameText = suraNameView.getText();
			CharSequence ayaTextText = ayaTextView.getText();
			CharSequence tafseerText = tafseerView.getText();

			// Produces four blocks on separate lines: the sura heading, the aya text, a dashed
			// separator, then the tafseer.
			String shareText = suraNameText + "\n" + ayaTextText + "\n--------\n" + tafseerText;
			Log.v("TafseerFragment", "shareText: " + shareText);

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
			break;
		case R.id.btn_tafseer_text_size:
			// Cycles the size 20 → 25 → 30 → 20 sp, one step per tap.
			if (textSizeIndex < 2) {
				textSizeIndex++;
			} else {
				textSizeIndex = 0;
			}
			tafseerView.setTextSize(textSizes[textSizeIndex]);
			break;
		case R.id.btn_tafseer_change_source:
			// Density converts the dp sizes below into pixels; at density 2 the popup is 400 by
			// 576 px.
			float density = CommonMethods.getDensity(getContext());
			// A new popup is built on every tap; the previous one is dismissed before this overwrite.
			dismissPopup();
			popupWindow = new PopupWindow(getContext());

			ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(R.id.top_layer);
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			View popupView = layoutInflater.inflate(R.layout.popup_single_item_list_confirm, viewGroup,	false);
			TafseerPopupButtonListener tafseerPopupButtonListener = new TafseerPopupButtonListener(this);

			Button deleteButton = (Button) popupView.findViewById(R.id.button_delete);
			deleteButton.setOnClickListener(tafseerPopupButtonListener);
			Button selectButton = (Button) popupView.findViewById(R.id.button_select);
			selectButton.setOnClickListener(tafseerPopupButtonListener);
			ListView listView = (ListView) popupView.findViewById(R.id.listView_choices);
			// A copy typed as DownloadableItem for the adapter; rows keep the order of
			// TafseerOperator.tafseers, which the item listener relies on to map a position back
			// to a book.
			ArrayList<DownloadableItem> itemList = new ArrayList<DownloadableItem>();
			itemList.addAll(TafseerOperator.tafseers);
			// The adapter receives the stored book's file name; onPointerChanged later keeps its
			// reciterId in step with the selected book.
			bookListAdapter = new ReciterPopupAdapter(getContext(), itemList,
					TafseerOperator.getInstance(getContext()).getSelectedTafseer(mushafId).fileName);
			listView.setAdapter(bookListAdapter);
			listView.setOnItemClickListener(new TafseerChoiceItemClickListener(this, selectButton, deleteButton));

			popupWindow.setContentView(popupView);
			popupWindow.setWidth((int) (200 * density));
			popupWindow.setHeight((int) (288 * density));

			// Places the popup so its bottom edge sits 25 dp below the container's top. At density
			// 2, with a container top of 1000 px and a height of 576 px, y = 1000 − 576 + 50 =
			// 474.
			int bottom = (int) ((getActivity().findViewById(R.id.fragmentContainer).getTop() - popupWindow.getHeight()) + 25 * density);
			// Centres the popup on the change-source button's left edge: a left of 300 px and a
			// width of 400 px give x = 100.
			int left = changeSourceButton.getLeft() - popupWindow.getWidth() / 2;
			popupWindow.showAtLocation(viewGroup, Gravity.NO_GRAVITY, left, bottom);
			break;
		case R.id.btn_tafseer_next:
			// This fragment is passed as the listener, so its onResult(MoveDirection) redraws the
			// panel for the new aya.
			ayahNavigator.moveNext(this);
			break;
		case R.id.btn_tafseer_previous:
			ayahNavigator.movePrevious(this);
			break;
		default:
			Log.v("TafseerFragment", "view:" + view.toString());
		}
	}


	/**
	 * Does nothing when no popup has been built yet or it is already closed; the return button and
	 * every lifecycle hook below call it.
	 */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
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
	 * Redraws all three text views for the pointer's current aya and highlights that aya in the
	 * reader. The direction is not read, which lets onPointerChanged pass null to redraw without
	 * moving.
	 */
	@Override
	public void onResult(MoveDirection newDirection) {
		AyahPosition ayahPos = ayahNavigator.position; 

		Log.v("TafseerFragment", "ayahPointer.suraButton:" + ayahPos.sura + ", ayahPointer.ayahNumber:" + ayahPos.ayah);
		CharSequence tafseerTxt;
		// As used below, index 0 holds the sura number as text, 1 the aya text and 2 the default
		// tafseer. On null the views keep their old text, but the aya is still highlighted.
		String[] ayaTafseerInfo = TafseerOperator.getInstance(getContext()).getAyahTafseer(getContext(), ayahPos.sura, ayahPos.ayah);
		if (ayaTafseerInfo != null) {
			// The selected book's text is used unless the first entry is selected
			if (database != null && TafseerOperator.tafseers.indexOf(selectedBook) != 0) {
                // The book's aya text is parsed as HTML into styled text.
                tafseerTxt = Html.fromHtml(TafseerOperator.getInstance(getContext()).getAyahText(database, selectedBook.fileName, ayahPos.sura, ayahPos.ayah));
			} else {
				tafseerTxt = ayaTafseerInfo[2];
			}
			String suraText = getString(R.string.sura_text);
			String ayaText = getString(R.string.aya_text);
			String[] suraNames = getResources().getStringArray(R.array.sura_name_array);
			// Sura numbers start at 1 and the name array at 0, so sura 2 reads suraNames[1].
			String suraName = suraNames[Integer.parseInt(ayaTafseerInfo[0]) - 1];
			// The aya number in the heading comes from the pointer, not from the returned array.
			String suraNameText = String.format("%s %s (%s %s)", suraText, suraName, ayaText, ayahPos.ayah);
			suraNameView.setText(suraNameText);
			ayaTextView.setText(ayaTafseerInfo[1]);
			tafseerView.setText(tafseerTxt);
		}

		((ReadingPageActivity) getActivity()).selectAya(ayahPos.indexInPage(), ayahPos.printedPage, true);
	}

	/**
	 * Each download callback hands its dialog or toast work to runOnUiThread, so the UI is touched
	 * on the UI thread whichever thread reports the download.
	 */
	@Override
	public void onDownloadStarted() {
		Log.v("TafseerFragment", "download>> onDownloadStarted()");
		getActivity().runOnUiThread(new TafseerShowProgressRunnable(this));
	}

	@Override
	public void onProgress(int progress) {
		Log.v("TafseerFragment", "download>> onProgressUpdate() progress:" + progress);
		getActivity().runOnUiThread(new TafseerProgressUpdateRunnable(this, progress));
	}


	/**
	 * The progress dialog is closed for every result. Only status 1 applies selectedBook, which
	 * the item listener set to the tapped row before the download started, as this mushaf's
	 * choice.
	 */
	@Override
	public void onResult(Bundle bundle, int mushafId, int selectedBookIndex) {
		int result = bundle.getInt("com.gardenix.android.almasahef.STATUS");
		Log.v("TafseerFragment", "download>> onDownloadFinished()");
        getActivity().runOnUiThread(new TafseerDismissProgressRunnable(this));
		if (result == 1) {
			Toast.makeText(getContext(), "tafseer:" + result + " downloaded", Toast.LENGTH_SHORT).show();
			bookManager.setSelectedTafseer(this, mushafId, selectedBook);
		}
	}


	@Override
	public void onError(String errorMsg, int mushafId, int selectedBookIndex) {
		Log.e("TafseerFragment", "download>> onError() message:" + errorMsg);
		getActivity().runOnUiThread(new TafseerErrorToastRunnable(this, errorMsg));
	}


	/**
	 * Whatever completedState holds, the same stopped toast is shown and the dialog is closed.
	 */
	@Override
	public void onDownloadComplete(int completedState, int mushafId, int selectedBookIndex) { 
		Log.v("TafseerFragment", "download>> onDownloadStopped()");
		getActivity().runOnUiThread(new TafseerDownloadStoppedRunnable(this));
	}

	/**
	 * Applies a chosen book: stores it, updates the adapter if a popup was built, closes the old
	 * database and opens the new one only when its file is downloaded. A book that is not
	 * downloaded therefore leaves database null, and onResult falls back to the default text.
	 */
	@Override
	public void onPointerChanged(MushafBook mushafBook) {
		selectedBook = mushafBook;
		if (bookListAdapter != null) {
			bookListAdapter.reciterId = selectedBook.fileName;
		}
		// Closed and cleared before any reopen, so only one book database is held at a time.
		if (database != null) {
			database.close();
			database = null;
		}
		if (mushafBook.isDownloaded(getContext())) {
			database = selectedBook.openDatabase(getContext());
			Log.v("TafseerFragment", "book>> " + selectedBook + " selected");
		}
		bookNameView.setText(selectedBook.title);
		// Redraws the current aya with the new book without moving the pointer.
		onResult((MoveDirection) null);
	}

	/**
	 * Pause, stop, resume and view destruction each close the popup, so one opened earlier is not
	 * left showing across these transitions.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismissPopup();
	}

	@Override
	public void onStop() {
		super.onStop();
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
