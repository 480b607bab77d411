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

import unnamed.ActivityHelper;
import unnamed.FontConfigBuilder;
import unnamed.FontContextWrapper;
import unnamed.FontManager;
import unnamed.Listener;
import unnamed.MasahefUtils;
import unnamed.NotesDeleteClickListener;
import unnamed.NotesFinishListener;
import unnamed.NotesItemClickListener;
import unnamed.NotesItemLongClickListener;
import unnamed.NotesListAdapter;
import unnamed.EditButtonClickListener;
import unnamed.SelectAllClickListener;

/**
 * Lists the notes saved for one mushaf. It has a delete mode that the helper listeners switch on
 * and off.
 */
public class NotesActivity extends AppCompatActivity {

    /**
     * The static accessors below let listener classes outside this activity reach its private
     * views and fields.
     */
    public static TextView getScreenTitle(NotesActivity paramNotesActivity)
    {
        return paramNotesActivity.screenTitle;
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
     * Public so the click listeners can switch it. While it is true, list clicks are treated as
     * selection for deletion.
     */
    public boolean deleteMode = false;

    private int mushafId;
    public static int getMushafId(NotesActivity notesActivity) {
        return notesActivity.mushafId;
    }

    public NotesListAdapter notesAdapter;

    /**
     * Replaced by the result of MasahefUtils.getNotes in onCreate. The adapter is built before
     * that assignment happens.
     */
    public ArrayList notes = new ArrayList();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(FontContextWrapper.wrap(newBase));

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasahefUtils.applyLanguagePreference(this.getBaseContext());
        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_notes);
        FontConfigBuilder fontConfigBuilder = new FontConfigBuilder()
                .setPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.fontAttrId = R.attr.fontPath;
        FontManager.initDefault(fontConfigBuilder.build());

        screenTitle = (TextView) findViewById(R.id.screen_title);

        notesAdapter = new NotesListAdapter(this);

        // Falls back to 0 when the extra is absent, so notes are then looked up for mushaf id 0.
        mushafId = getIntent().getIntExtra("arg_mushaf_id", 0);
        notes = MasahefUtils.getNotes(this, mushafId);

        deleteCheckButton = (ImageButton) findViewById(R.id.chk_delete);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);

        deleteCheckButton.setOnClickListener(new SelectAllClickListener(this));
        deleteIcon.setOnClickListener(new EditButtonClickListener(this));

        ListView notesListView = (ListView) findViewById(R.id.notes_listview);
        // The empty-list text view is shown automatically by ListView whenever the adapter has no
        // items.
        notesListView.setEmptyView(findViewById(R.id.empty_list_textView));

        notesListView.setOnItemClickListener(new NotesItemClickListener(this));
        notesListView.setOnItemLongClickListener(new NotesItemLongClickListener(this));

        findViewById(R.id.notes_return).setOnClickListener(new NotesFinishListener(this));
        screenTitle.setOnClickListener(new NotesDeleteClickListener(this));

        notesListView.setAdapter(this.notesAdapter);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true only for the settings item. Every other item is handed to the superclass.
        return ((id != R.id.action_settings) ? false : true) ? true : super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

}
