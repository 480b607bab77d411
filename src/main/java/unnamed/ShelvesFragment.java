/*
 * Shows the books as shelf rows in a ListView and routes taps to reading, previewing or download
 * control. loadShelves builds the rows from the database: the main book alone first, then the
 * filtered list in rows of three or four, after matching each book's downloaded flag to the files
 * on disk. One local receiver is registered for the download broadcasts while the view lives. The
 * pause and resume dialogs answer through broadcasts keyed by the book's mushafList index, and
 * deleteSelectedMushafs removes the ticked books from disk.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardenix.android.almasahef.MasahefApplication;
import com.gardenix.android.almasahef.ui.activities.MainActivity;
import com.gardenix.android.almasahef.ui.activities.MushafPreviewActivity;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

import java.io.File;
import java.util.ArrayList;

public final class ShelvesFragment extends Fragment implements AbsListView.OnScrollListener, BookShelfListener {
	private static ShelvesFragment instance = null;
	/**
	 * Static guard against opening a second book from repeated taps; the preview and the reader clear
	 * it when they pause, and this class after showing a download dialog.
	 */
	public static boolean isOpening = false;
	private SQLiteDatabase database;
	private ShelfCallbacks callbacks;
	/**
	 * Shown instead of the list when the database file is missing.
	 */
	private View setupView;
	private ProgressBar copyProgress;
	private ShelfDownloadReceiver receiver;
	/**
	 * Package-visible so the pause and resume listeners send their broadcasts through it.
	 */
	LocalBroadcastManager broadcastManager;
	public BookShelfAdapter adapter;
	private TextView emptyMessage;
	private ListView shelvesList;
	/**
	 * The filtered books; a book's position here is sent as its shelf index. The list is null
	 * after onDestroyView.
	 */
	public ArrayList<ShelfItem> mushafList;
	/**
	 * Books ticked in selection mode, consumed by deleteSelectedMushafs.
	 */
	private ArrayList<ShelfItem> selectedBooks = new ArrayList<>();

	public ShelvesFragment() {
	}

	/**
	 * Loads only when the database file exists under the app's databases folder; otherwise the
	 * setup view replaces the list. The filter id and key come from the arguments and default to 0
	 * and null.
	 */
	private void loadShelves(ListView shelves) {
		boolean isShelfLoadedSuccess = false;
		String dbPath = getActivity().getApplicationInfo().dataDir + "/databases/";
		if (DatabaseHelper.checkDatabase(dbPath + "masahef.sqlite")) {
			isShelfLoadedSuccess = true;
			shelves.setVisibility(View.VISIBLE);
			setupView.setVisibility(View.GONE);
			int mushafFilterId = getArguments() != null ? getArguments().getInt("filter_id") : 0;
			String filterKey = getArguments() != null ? getArguments().getString("rewaya_id_key") : null;
			this.mushafList = MasahefInfoTable.getInstance().getMushafList(getActivity(), database, mushafFilterId, filterKey);
			boolean isDeleteMode = getArguments() != null && getArguments().getBoolean("arg_book_delete_mode");
			ArrayList<ResultList> shelfRows = new ArrayList<>();
			ArrayList<ShelfItem> holderRow = new ArrayList<>();
			// the main mushaf always fills the first shelf row
			MasahefInfoTable.getInstance();
			Context context = getContext();
			SQLiteDatabase mainDb = DatabaseHelper.openDatabase(context);
			String query = String.format("select * from %s where %s = '%s';", "ZMASAHEFINFO", "ZNICKNAME", "02-AlKabeer");
			Log.v("ZMASAHEFINFO", "sql:" + query);
			if (mainDb != null) {
				Cursor cursor = mainDb.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					int mushafPk = cursor.getInt(cursor.getColumnIndex("Z_PK"));
					int order = cursor.getInt(cursor.getColumnIndex("ZORDER"));
					String nickname = cursor.getString(cursor.getColumnIndex("ZNICKNAME"));
					boolean hasDownloads = cursor.getInt(cursor.getColumnIndex("ZHASDOWNLOADS")) == 1 || MasahefInfoTable.isDownloaded(context, nickname);
					int lastPage = cursor.getInt(cursor.getColumnIndex("ZLASTREADPAGE"));
					int rewaya = cursor.getInt(cursor.getColumnIndex("ZREWAYA"));
					Log.v("MasahefInfoTable", "000>>fileName:" + nickname + ", hasDownloads:" + hasDownloads + ", lastPage:" + lastPage);
					MasahefInfoTable.shelfItem = new ShelfItem(context, mushafPk, order, nickname, true, rewaya, lastPage);
					MasahefInfoTable.shelfItem.title = context.getString(R.string.text_main_mushaf_title);
					MasahefInfoTable.shelfItem.isNew = true;
				}
				cursor.close();
			}
			// If the query found no row, the row gets whatever MasahefInfoTable.shelfItem already
			// held from an earlier load.
			holderRow.add(MasahefInfoTable.shelfItem);
			shelfRows.add(new ResultList(holderRow));
			String screenType = getResources().getString(R.string.screen_type);
			// Books per row are 4 when the screen_type resource says 7tablet or 10tablet, and 3
			// otherwise.
			int shelfCapacity = 3;
			switch (screenType) {
				case "7tablet":
				case "10tablet":
					shelfCapacity = 4;
					break;
				case "phone":
				default:
					shelfCapacity = 3;
					break;
			}
			if (this.mushafList.size() > 0) {
				this.emptyMessage.setVisibility(View.GONE);
				int itemCounter = this.mushafList.size();
				ResultList resultItem = new ResultList();
				SQLiteDatabase sqlDb = new DatabaseHelper(getActivity()).getReadableDatabase();
				// A row closes when it is full, or when fewer than shelfCapacity books remain
				// counted and it holds size % shelfCapacity books. Example with 5 books and
				// capacity 3: books 1 to 3 fill a row; at book 5, itemCounter is 1 and the row
				// holds 2, which equals 5 % 3, so it closes last.
				for (ShelfItem shelfItem : this.mushafList) {
					String downloadDir = CommonMethods.getDownloadDir(getContext()) + "/";
					File file = new File(downloadDir + shelfItem.coverName);
					// The database download flag is rewritten from whether the book's folder
					// exists in the download directory.
					MasahefInfoTable.getInstance().setDownloaded(sqlDb, shelfItem.coverName, file.exists());
					resultItem.items.add(shelfItem);
					Log.i("ShelvesFragment", "shelf>> " + itemCounter + "- " + shelfItem.title + ", (" + itemCounter % shelfCapacity + ")");
					if (resultItem.items.size() == shelfCapacity) {
						shelfRows.add(resultItem);
						Log.i("ShelvesFragment", "shelf>> -------------------- new shelf -------------------- [" + resultItem.items.size() + "]");
						resultItem = new ResultList();
					}
					else if (itemCounter < shelfCapacity && resultItem.items.size() == this.mushafList.size() % shelfCapacity) {
						shelfRows.add(resultItem);
						Log.i("ShelvesFragment", "shelf>> -------------------- final shelf -------------------- [" + resultItem.items.size() + "]");
						resultItem = new ResultList();
					}
					itemCounter--;
				}
				sqlDb.close();
				this.adapter = new BookShelfAdapter(getActivity(), shelfRows, this, shelfCapacity);
				// Delete mode from the arguments switches the adapter to selection.
				if (isDeleteMode) {
					this.adapter.selectionMode = true;
					Log.d("ShelvesAdapter", "deleteMode=true");
				}
				else {
					this.adapter.selectionMode = false;
					Log.d("ShelvesAdapter", "deleteMode=false");
				}
				shelves.setAdapter(this.adapter);
			}
			else {
				this.emptyMessage.setVisibility(View.VISIBLE);
				Log.v("ShelvesFragment", "--EMPTY--");
			}
			shelves.setOnScrollListener(this);
		}
		if (!isShelfLoadedSuccess) {
			setupView.setVisibility(View.VISIBLE);
			shelves.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the shared fragment on the first call and returns that same fragment on every later
	 * call.
	 */
	public static ShelvesFragment getInstance() {
		if (instance == null) instance = new ShelvesFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scrollable_shelves, container, false);
		// The writable database stays open for the life of the view, closed in onDestroyView, and
		// is used by deleteSelectedMushafs.
		this.database = new DatabaseHelper(getActivity()).getWritableDatabase();
		// One receiver is registered for six actions and is unregistered in onDestroyView, so the
		// two must stay paired with the view's life.
		this.broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		this.receiver = new ShelfDownloadReceiver(this);
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED"));
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS"));
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PAUSED"));
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_CANCELED"));
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED"));
		this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("update book in shelf fragment"));
		// These views must be looked up before loadShelves runs, because it toggles setupView and
		// emptyMessage.
		this.setupView = view.findViewById(R.id.database_first_run_setup);
		this.copyProgress = (ProgressBar) view.findViewById(R.id.copy_progress);
		this.copyProgress.setMax(100);
		this.copyProgress.setIndeterminate(false);
		this.shelvesList = (ListView) view.findViewById(R.id.book_shelves);
		this.emptyMessage = (TextView) view.findViewById(R.id.empty_list_message);
		loadShelves(this.shelvesList);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be MainActivity, which acts as the ShelfCallbacks for scroll events.
		MainActivity activity = (MainActivity) context;
		try {
			this.callbacks = activity;
		}
		catch (ClassCastException exception) {
			Log.e("ShelvesFragment", "class " + activity.getLocalClassName() + " must implement FragmentCallbacks");
		}
	}

	@Override
	public void onBookClick(ShelfItem shelfItem) {
		// Taps are ignored while isOpening is set. Downloaded books open the reader, running or
		// queued downloads offer to pause, paused ones offer resume or cancel, and any other book
		// opens the preview for a result.
		if (!isOpening) {
			isOpening = true;
			if (shelfItem.isDownloaded) {
				Intent intent = new Intent(getActivity(), ReadingPageActivity.class);
				int mushafId = MasahefInfoTable.getInstance().getMushafId(getActivity(), shelfItem.coverName);
				Log.v("ShelvesFragment", "selected mushaf pk:" + mushafId);
				MasahefApplication.currentMushafId = mushafId;
				intent.putExtra("arg_mushaf_id", mushafId);
				intent.putExtra("arg_isext", shelfItem.isNew);
				intent.putExtra("arg_mushaf_name", shelfItem.coverName);
				intent.putExtra("book_title", shelfItem.title);
				intent.putExtra("arg_mushaf_rewaya", shelfItem.rewaya);
				intent.putExtra("arg_resume_page", shelfItem.lastPage);
				// The list position is both sent to the reader and saved in preferences under a
				// key ending in the cover name.
				int index = this.mushafList.indexOf(shelfItem);
				intent.putExtra("selected book index from shelf fragment", index);
				// A paused book also carries its description and progress.
				if (shelfItem.downloadState == DownloadState.PAUSED) {
					intent.putExtra("arg_selected_book_paused_sura_name", shelfItem.description);
					intent.putExtra("arg_selected+book_paused_sura_progress", shelfItem.progress);
				}
				Context context = getContext();
				SharedPreferences.Editor editor = context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit();

				editor.putInt("current_mushaf_shelf_id" + shelfItem.coverName, index);
				editor.apply();

				getActivity().startActivity(intent);
			}
			else if (shelfItem.downloadState == DownloadState.DOWNLOADING || shelfItem.downloadState == DownloadState.QUEUED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
				builder.setTitle(getString(R.string.download_in_progress_text));
				builder.setMessage(getString(R.string.message_download_running_pause));
				builder.setNegativeButton(getString(android.R.string.cancel), new ShelfCancelListener(this));
				builder.setPositiveButton(getString(R.string.action_pause), new PauseDownloadListener(this, shelfItem));
				builder.create().show();
				// a dialog opens no screen whose pause would clear the guard
				isOpening = false;
			}
			else {
				if (shelfItem.downloadState == DownloadState.PAUSED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
					builder.setTitle(getString(R.string.download_in_progress_text));
					builder.setMessage(getString(R.string.message_download_running_resume));
					builder.setPositiveButton(getString(R.string.resume_text), new ResumeDownloadListener(this, shelfItem));
					builder.setNegativeButton(getString(R.string.cancel_text), new CancelDownloadListener(this, shelfItem));
					builder.create().show();
					isOpening = false;
				}
				else {
					Intent intent = new Intent(getActivity(), MushafPreviewActivity.class);
					intent.putExtra("selected book index from shelf fragment", this.mushafList.indexOf(shelfItem));
					intent.putExtra("mushaf_image_id", ShelfItem.getPlaceholderDrawableIds());
					intent.putExtra("mushaf_file_name", shelfItem.coverName);
					intent.putExtra("arg_mushaf_name", shelfItem.title);
					intent.putExtra("arg_mushaf_id", shelfItem.bookId);
					getActivity().startActivityForResult(intent, 0);
				}
			}
		}
	}

	@Override
	public void onBookSelected(ShelfItem book) {
		// Adds without checking for duplicates.
		this.selectedBooks.add(book);
	}

	@Override
	public void onBookDeselected(ShelfItem book) {
		// Removes only the first equal entry and ignores books that are not in the list.
		int index = this.selectedBooks.indexOf(book);
		if (index >= 0) selectedBooks.remove(index);
	}

	@Override
	public void onScroll(AbsListView view, int visibleItem, int count, int total) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int reason) {
		// A touch scroll tells the host the shelf is changing, and returning to idle asks it to
		// refresh; flings are ignored.
		switch (reason) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				this.callbacks.onShelfChanged();
				return;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				this.callbacks.onShelfRefresh();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes onCreateView: it clears the adapter and the book list, unregisters the receiver
		// and closes the writable database.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		this.setupView = null;
		this.emptyMessage = null;
		this.shelvesList = null;
		this.copyProgress = null;
		if (this.mushafList != null) {
			this.mushafList.clear();
			this.mushafList = null;
		}
		this.broadcastManager.unregisterReceiver(this.receiver);
		this.receiver = null;
		this.database.close();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// cleared here, not with the view, as only onAttach sets it again
		this.callbacks = null;
	}

	/**
	 * Each successful folder delete also clears the saved current-page entry when it names that
	 * book, resets the book's per-number flags and marks it not downloaded. Failed deletes are
	 * only logged.
	 */
	public void deleteSelectedMushafs() {
		for (ShelfItem shelfItem : this.selectedBooks) {
			String fileName = shelfItem.coverName;
			String fileDir = CommonMethods.getDownloadDir(getContext()) + shelfItem.coverName;
			if (deleteRecursively(fileDir)) {
				SharedPreferences appPrefs = getActivity().getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
				if (appPrefs.getString("has_current_page", "").equals(fileName)) {
					SharedPreferences.Editor editor = appPrefs.edit();
					editor.putString("has_current_page", "");
					// Each number from 1 to 114 is joined to the file name to form one flag key.
					int totalSuras = 114;
					for (int i = 1; i <= totalSuras; i++) {
						editor.putBoolean(CommonMethods.joinWithNumber(fileName, i), false);
					}
					editor.apply();
				}
				MasahefInfoTable.getInstance().setDownloaded(this.database, fileName, false);
				Log.i("ShelvesFragment", "delete>> deleted mushaf: " + fileName);
			}
			else {
				Log.e("ShelvesFragment", "delete>> can't delete mushaf: " + fileName);
			}
		}
	}

	/**
	 * When listFiles returns null, the path is not a listable folder and is deleted directly.
	 * Otherwise each child is emptied recursively and deleted, then the folder itself. The result
	 * reflects only that last delete.
	 */
	private boolean deleteRecursively(String directoryName) {
		File file = new File(directoryName);
		File[] listFiles = file.listFiles();
		if (listFiles == null) return file.delete();
		else {
			for (File nestedFile : listFiles) {
				if (nestedFile.isDirectory()) deleteRecursively(nestedFile.toString());
				boolean isDeleted = nestedFile.delete();
				if (isDeleted) Log.d("ShelvesFragment", "delete>> file deleted: " + nestedFile.getName());
			}
		}
		return file.delete();
	}
}
