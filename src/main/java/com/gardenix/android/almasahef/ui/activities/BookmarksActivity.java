package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.BookmarksDeleteIconListener;
import unnamed.ActivityHelper;
import unnamed.Bookmark;
import unnamed.BookmarkItemClickListener;
import unnamed.BookmarkLongClickListener;
import unnamed.BookmarksAdapter;
import unnamed.CloseBookmarksListener;
import unnamed.CommonMethods;
import unnamed.DeleteBookmarksListener;
import unnamed.Listener;
import unnamed.SelectAllListener;

/**
 * Lists the page and aya bookmarks saved for one mushaf. Like the notes screen it has a delete
 * mode that the helper listeners switch on and off.
 */
public class BookmarksActivity extends AppCompatActivity {

    /**
     * The static accessors below let listener classes outside this activity reach its private
     * views and fields.
     */
    public static TextView getTitleView(BookmarksActivity activity) {
        return activity.titleView;
    }

    private TextView titleView;
    private ImageButton deleteCheckButton;
    public static ImageButton getDeleteCheckButton(BookmarksActivity activity) {
        return activity.deleteCheckButton;
    }

    private ImageView deleteIcon;
    public static ImageView getDeleteIcon(BookmarksActivity activity) {
        return activity.deleteIcon;
    }

    /**
     * Set once selected bookmarks were deleted, so that closing reports 50015 and the reader
     * redraws its bookmark button.
     */
    private boolean bookmarksDeleted = false;
    public static void markBookmarksDeleted(BookmarksActivity activity) {
        activity.bookmarksDeleted = true;
    }

    public static boolean wereBookmarksDeleted(BookmarksActivity activity) {
        return activity.bookmarksDeleted;
    }

    /**
     * Public so the click listeners can switch it. While it is true the rows show their delete
     * checks.
     */
    public boolean deleteMode = false;

    public BookmarksAdapter bookmarksAdapter;

    /**
     * Replaced by the result of CommonMethods.getBookmarks in onCreate and after each delete.
     */
    public ArrayList<Bookmark> bookmarks = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());
        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_fawasel);
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        titleView = (TextView) findViewById(R.id.screen_title);

        int mushafId = getIntent().getIntExtra("arg_mushaf_id", 0);
        bookmarks = CommonMethods.getBookmarks(this, mushafId);
        bookmarksAdapter = new BookmarksAdapter(this);

        deleteCheckButton = (ImageButton) findViewById(R.id.chk_delete);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);

        deleteCheckButton.setOnClickListener(new SelectAllListener(this));
        deleteIcon.setOnClickListener(new BookmarksDeleteIconListener(this));

        ListView bookmarksListView = (ListView) findViewById(R.id.fawasel_listview);
        bookmarksListView.setEmptyView(findViewById(R.id.empty_list_textView));

        bookmarksListView.setOnItemClickListener(new BookmarkItemClickListener(this));
        bookmarksListView.setOnItemLongClickListener(new BookmarkLongClickListener(this));

        findViewById(R.id.fawasel_return).setOnClickListener(new CloseBookmarksListener(this));
        titleView.setOnClickListener(new DeleteBookmarksListener(this, mushafId));

        bookmarksListView.setAdapter(bookmarksAdapter);
    }

    /**
     * The back key closes the screen the same way as its return button.
     */
    @Override
    public void onBackPressed() {
        new CloseBookmarksListener(this).onClick(null);
    }
}
