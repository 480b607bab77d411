package com.gardenix.android.almasahef.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mowahedin.masahef.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ActivityHelper;
import unnamed.AyaInfoFragment;
import unnamed.AyaInfoPagerAdapter;
import unnamed.AyaTextListener;
import unnamed.AyahPosition;
import unnamed.ClearNoteListener;
import unnamed.CommonMethods;
import unnamed.ContentType;
import unnamed.DismissListener;
import unnamed.Listener;
import unnamed.NoteState;

/**
 * The phone and 7" form of NoteAddFragment: one aya per pager page with its note, saved on every
 * edit. Closing returns the aya shown last and whether a note was written or deleted.
 */
public class AddNoteActivity extends AppCompatActivity implements View.OnClickListener, AyaTextListener {

    private ViewPager viewPager;

    private AyaInfoPagerAdapter pagerAdapter;

    private NoteState noteStatus = NoteState.IDLE;

    private String logTag = "AddNoteActivity";

    /**
     * Returns RESULT_OK with the page and the aya of the current pager page and the note status,
     * then closes.
     */
    public static void finishActivity(AddNoteActivity activity) {
        AyahPosition position = activity.pagerAdapter.getPosition(activity.viewPager.getCurrentItem());
        Intent intent = new Intent();
        intent.putExtra("arg_page_number", position.printedPage);
        intent.putExtra("arg_aya_number", position.indexInPage());
        intent.putExtra("arg_add_note_status", activity.noteStatus.name());
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(this.getBaseContext());
        ActivityHelper.setup(this, new Listener());
        setContentView(R.layout.activity_add_note);
        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_text_size).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_previous).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager_note);
        pagerAdapter = new AyaInfoPagerAdapter(this, getSupportFragmentManager(),
                getIntent().getExtras(), ContentType.NOTE);
        viewPager.setAdapter(pagerAdapter);
        // As on the tafseer screen, the aya that was opened sits at page 100 and the pages run in
        // reverse order.
        viewPager.setCurrentItem(100);
        pagerAdapter.currentPosition = 100;
    }

    @Override
    public void onBackPressed() {
        finishActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finishActivity(this);
                break;

            case R.id.btn_share: {
                // A fresh page reads the note back from the database, so it holds the last edit.
                AyaInfoFragment fragment = (AyaInfoFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, fragment.getShareText(this));
                startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.send_to)));
                break;
            }

            case R.id.btn_delete: {
                // instantiateItem hands back the page already on screen, whose text box is shown.
                AyaInfoFragment fragment = (AyaInfoFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                EditText noteEdit = fragment.noteEdit;
                new AlertDialog.Builder(this, R.style.CustomDialog)
                        .setTitle(R.string.delete_text)
                        .setMessage(noteEdit.getText())
                        .setPositiveButton(android.R.string.yes, new ClearNoteListener(this, noteEdit))
                        .setNegativeButton(android.R.string.no, new DismissListener(this))
                        .show();
                break;
            }

            case R.id.btn_text_size:
                // Cycles the size index 0, 1, 2, then back to 0, as the tablet note panel does.
                pagerAdapter.setTextSize(pagerAdapter.textSize < 2 ? pagerAdapter.textSize + 1 : 0);
                break;

            case R.id.btn_next:
                // "Next" lowers the index and "previous" raises it, because the pages run in
                // reverse order.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;

            case R.id.btn_previous:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Saves each edit of a note; an empty text deletes it. Either way the reader is told to redraw
     * the note marks.
     */
    @Override
    public void onAyaTextChanged(String text, int ayaId) {
        Log.v(logTag, "note>> ayaId:" + ayaId);
        if (text.length() > 0) {
            CommonMethods.saveNote(this, ayaId, text);
        } else if (CommonMethods.deleteNote(this, ayaId) > 0) {
            Toast.makeText(this, getString(R.string.note_deleted_message), Toast.LENGTH_SHORT).show();
        }
        noteStatus = NoteState.UPDATE_NOTE;
    }
}
