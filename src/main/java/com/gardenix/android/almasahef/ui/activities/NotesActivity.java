/*
 * Lists the notes saved for one mushaf and supports a delete mode over them. onCreate loads the
 * notes for the mushaf id from the intent, or 0 when the extra is absent. It then hands this
 * activity to separate listener classes for item clicks, long clicks, select-all, the delete icon,
 * the title and the back button. Those classes reach the private views and the id through the
 * static accessors, and can reach the public deleteMode flag, notes list and adapter directly.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ActivityHelper;
import unnamed.CommonMethods;
import unnamed.Listener;
import unnamed.Note;
import unnamed.NotesAdapter;
import unnamed.NotesBackClickListener;
import unnamed.NotesDeleteClickListener;
import unnamed.NotesItemClickListener;
import unnamed.NotesItemLongClickListener;
import unnamed.NotesDeleteIconListener;
import unnamed.SelectAllClickListener;

public class NotesActivity extends AppCompatActivity {

    /**
     * Static accessors expose private views and the mushaf id to the listener classes, which
     * receive only this activity.
     */
    public static TextView getScreenTitle(NotesActivity notesActivity)
    {
        return notesActivity.screenTitle;
    }

    private TextView screenTitle;
    private ImageButton deleteCheckButton;
    public static ImageButton getDeleteCheckButton(NotesActivity notesActivity) {
        return notesActivity.deleteCheckButton;
    }

    private ImageView deleteIcon;
    public static ImageView getDeleteIcon(NotesActivity notesActivity) {
        return notesActivity.deleteIcon;
    }

    /**
     * Starts false on every creation; the field is public, so any class holding this activity can
     * switch it.
     */
    public boolean deleteMode = false;

    private int mushafId;
    public static int getMushafId(NotesActivity notesActivity) {
        return notesActivity.mushafId;
    }

    public NotesAdapter notesAdapter;

    /**
     * Replaced by the result of CommonMethods.getNotes in onCreate. The adapter is built before
     * that assignment happens.
     */
    public ArrayList<Note> notes = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());
        // ActivityHelper.setup runs before setContentView, with a fresh Listener each time.
        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_notes);
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        screenTitle = (TextView) findViewById(R.id.screen_title);

        notesAdapter = new NotesAdapter(this);

        mushafId = getIntent().getIntExtra("arg_mushaf_id", 0);
        // This replaces the field with a new list, so any reference to the earlier empty list does
        // not see the loaded notes.
        notes = CommonMethods.getNotes(this, mushafId);

        deleteCheckButton = (ImageButton) findViewById(R.id.chk_delete);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);

        deleteCheckButton.setOnClickListener(new SelectAllClickListener(this));
        deleteIcon.setOnClickListener(new NotesDeleteIconListener(this));

        ListView notesListView = (ListView) findViewById(R.id.notes_listview);
        // When the adapter reports no items, the list is hidden and the empty-list text is shown
        // instead.
        notesListView.setEmptyView(findViewById(R.id.empty_list_textView));

        notesListView.setOnItemClickListener(new NotesItemClickListener(this));
        notesListView.setOnItemLongClickListener(new NotesItemLongClickListener(this));

        findViewById(R.id.notes_return).setOnClickListener(new NotesBackClickListener(this));
        // The delete action starts from a tap on the screen title, not from the list items.
        screenTitle.setOnClickListener(new NotesDeleteClickListener(this));

        // The adapter is attached last, after the notes are loaded and every listener is in place.
        notesListView.setAdapter(this.notesAdapter);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled with no further action; every other item goes
        // to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
