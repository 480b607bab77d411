/*
 * Loads the ayat shown on one page of one mushaf from the SQLite database on a background thread
 * and hands them to a listener on the UI thread. doInBackground takes the mushaf id and page file
 * number and finds the mushaf's lowest real page number. It then joins ayah position, page, ayah
 * info and sura rows for that page into a PageData of AyahHighlight items in sura and aya order.
 * onPostExecute passes the result on only when the constructor kept a listener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class AyaQueryTask extends AsyncTask {
	private final SQLiteDatabase database;
	private final String[] suraNames;
	protected boolean enabled = true;
	private PageDataListener listener;
	/**
	 * Both are set from the task arguments in doInBackground and read again in onPostExecute, so
	 * the listener is told which page the data belongs to.
	 */
	private int mushafId;
	private int pageFileNumber;

	/**
	 * Opens a readable database and loads the sura name array. The listener is kept only when the
	 * context is a ReadingPageActivity, so any other context gets no callback.
	 */
	public AyaQueryTask(Context context, PageDataListener listener) {
		database = new DatabaseHelper(context).getReadableDatabase();
		if (context instanceof ReadingPageActivity) {
			this.listener = listener;
		}
		suraNames = context.getResources().getStringArray(R.array.sura_name_array);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The caller must pass an Integer array holding the mushaf id first and the page file
		// number second, as PageLoader does.
		Integer[] args = (Integer[]) params;
		mushafId = args[0];
		pageFileNumber = args[1];

		PageData pageData;
		int isRightSide;
		int hasSpecialLayout, hasQuarterStart;
		Point ayaCorner;
		Point previousAyaCorner;
		AyahHighlight ayaHighlights;
		Cursor cursor;

		// One join matches each ayah position row to its page through ZPAGE, to its ayah info row
		// through ZAYA and to its sura through ZSURA. It keeps only this mushaf and page file
		// number and sorts by sura number, then aya number, so items come out in reading order.
		// Result columns 2 and 3 are the two Z_PK ids, which are read by position below.
		String query = String.format(
				"select %s, %s, %s.%s, %s.%s, %s, %s, %s, %s, %s, %s, %s, %s , %s from %s, %s, %s, %s on (%s.%s = %s.%s)" +
						" and (%s.%s = %s)  and (%s.%s = %s.%s) " +
						"where (%s.%s = %s and %s.%s = %s) " +
						"order by %s.%s, %s.%s;",
				"ZCRD_X", // x
				"ZCRD_Y", // y
				AyahMasahefTable.tableName, "Z_PK", // aya_masahef_id
				AyahInfoTable.tableName, "Z_PK", // aya_info_id
				"ZPAGE", // page_id
				"ZPAGEREALNUMBER", // page_number
				"ZISRIGHTSIDE", // isRightSide
				"ZPAGEFILENUMBER", // pageFileID
				"ZAYA_NUMBER", // aya_number
				"ZNUMBER", "ZISSAJDA", "ZQUARTER_START", "ZAYA_TEXT_UTHMANI", // sura_number, isSajda, hasQuarterStart, aya_text

				// FROM %s, %s, %s, %s
				AyahMasahefTable.tableName,
				PagesInfoTable.tableName,
				AyahInfoTable.tableName,
				"ZSURAS",

				// ON (%s.%s = %s.%s)
				PagesInfoTable.tableName, "Z_PK",
				AyahMasahefTable.tableName, "ZPAGE",

				// AND (%s.%s = %s)
				"ZSURAS", "Z_PK",
				"ZSURA",

				// AND (%s.%s = %s.%s)
				AyahMasahefTable.tableName, "ZAYA",
				AyahInfoTable.tableName, "Z_PK",

				// WHERE (%s.%s = %s AND %s.%s = %s)
				AyahMasahefTable.tableName, "ZMOSHAF", mushafId,
				PagesInfoTable.tableName, "ZPAGEFILENUMBER", pageFileNumber,

				// ORDER BY
				"ZSURAS", "ZNUMBER",
				AyahInfoTable.tableName, "ZAYA_NUMBER"
		);

		// The mushaf's smallest real page number goes into PageData as its start page; it stays 0
		// when the query returns no row.
		String sql = "select min(zpagerealnumber) as 'min page number' from zpages_info " + " where zmoshaf=" + mushafId;
		Log.v("CommonMethods", "page>>sql>> " + sql);
		Cursor c2 = database.rawQuery(sql, null);
		int startPage = 0;
		if (c2.moveToFirst()) {
			startPage = c2.getInt(0);
		}
		Log.v("CommonMethods", "page>>sql>>shift>> firstPage:" + startPage);
		c2.close();
		pageData = new PageData(mushafId, pageFileNumber, startPage);
		// A value of 1 from CommonMethods marks the page as a right-side page; any other value
		// leaves it as left.
		isRightSide = CommonMethods.isRightSide(database, mushafId, pageFileNumber);
		pageData.isRightSide = isRightSide == 1;

		if (database != null) {
			cursor = database.rawQuery(query, null);

			hasSpecialLayout = 0;
			hasQuarterStart = 0;
			previousAyaCorner = null;

			if (cursor.moveToFirst()) {
				// The real page number is read once from the first row and stored on the page
				// after the loop.
				int pageNumber = cursor.getInt(cursor.getColumnIndex("ZPAGEREALNUMBER"));

				// Runs until moveToNext fails, turning each row into one AyahHighlight.
				while (true) {
					int aya_masahef_id = cursor.getInt(2);
					int aya_info_id = cursor.getInt(3);
					int aya_number = cursor.getInt(cursor.getColumnIndex("ZAYA_NUMBER"));

					int X = cursor.getInt(cursor.getColumnIndex("ZCRD_X"));
					int Y = cursor.getInt(cursor.getColumnIndex("ZCRD_Y"));
					ayaCorner = new Point(X, Y);

					// Quarter-start and sajda flags are summed over the rows, so the page is
					// flagged if any aya has one. For example, flags 0, 1, 0 sum to 1 and
					// hasQuarterStart becomes true.
					hasQuarterStart += cursor.getInt(cursor.getColumnIndex("ZQUARTER_START"));
					hasSpecialLayout += cursor.getInt(cursor.getColumnIndex("ZISSAJDA"));
					isRightSide += cursor.getInt(cursor.getColumnIndex("ZISRIGHTSIDE"));

					String aya_text = cursor.getString(cursor.getColumnIndex("ZAYA_TEXT_UTHMANI"));

					int sura_number = cursor.getInt(cursor.getColumnIndex("ZNUMBER"));

					Log.v("CommonMethods", "aya>> hasQuarterStart?:" + cursor.getInt(cursor.getColumnIndex("ZQUARTER_START"))
							+ ", X:" + X + ", Y:" + Y + ", aya_masahef_id:" + aya_masahef_id + ", aya_info_id:" + aya_info_id +
							", isRightSide:" + isRightSide + ", aya_number:" + aya_number + ", sura_number:" + sura_number +
							", aya_text:" + aya_text + ", page_id:" + cursor.getInt(cursor.getColumnIndex("ZPAGE")));

					// Each highlight gets its own corner and the corner of the aya before it on
					// the page; the first row gets null as the previous corner.
					ayaHighlights = new AyahHighlight(database, pageFileNumber, sura_number, aya_masahef_id, aya_info_id, aya_number, ayaCorner, previousAyaCorner, mushafId);

					ayaHighlights.ayahText = aya_text;
					// Sura numbers start at 1 while the name array starts at 0, so sura 2 reads
					// index 1.
					ayaHighlights.suraName = suraNames[sura_number - 1];
					pageData.items.add(ayaHighlights);

					// Page-level flags and the real page number are set only after the last row,
					// so an empty result leaves them as the PageData constructor set them.
					if (!cursor.moveToNext()) {
						pageData.hasSpecialLayout = hasSpecialLayout > 0;
						pageData.hasQuarterStart = hasQuarterStart > 0;

						pageData.page = pageNumber;
						break;
					}

					// Reached only when another row follows; it carries this corner over to the
					// next aya.
					previousAyaCorner = ayaCorner;
				}
			}

			cursor.close();
		}

		return pageData;
	}

	@Override
	protected final void onPostExecute(Object result) {
		PageData pageData = (PageData) result;
		if (listener != null)
			listener.onPageDataReady(mushafId, pageFileNumber, pageData);
	}
}
