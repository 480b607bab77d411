/*
 * Checks at launch whether the bundled database file is already in place at full size. If it is,
 * this screen closes straight away and opens MainActivity with no transition animation. Otherwise
 * it starts an asynchronous copy of the database and registers one FirstRunReceiver for the
 * copy-started, progress and finished local broadcasts, which carry the copy's progress to the
 * receiver.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.mowahedin.masahef.R;

import java.io.File;

import unnamed.CommonMethods;
import unnamed.DatabaseHelper;
import unnamed.FirstRunReceiver;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import android.support.v4.content.LocalBroadcastManager;

public class FirstRunActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.applyLanguagePreference(getBaseContext());

        setContentView(R.layout.first_run_layout);

        CalligraphyConfig.Builder fontConfigBuilder = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/cocorn_next_arabic_lite.otf");
        fontConfigBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontConfigBuilder.build());


        boolean dbExist = false;

        // The path is a plain string concatenation, so the directory string needs a trailing
        // separator.
        File newDb = new File(CommonMethods.getDatabaseDir(this) + "masahef.sqlite");
        if (!newDb.exists()) {
            Log.e(this.getClass().getSimpleName(), "copy>> db not found!");
        } else if (newDb.length() < DatabaseHelper.databaseSize) {
            Log.e(this.getClass().getSimpleName(), "copy>> db size error!, found:" + newDb.length());
        } else {
            dbExist = true;
            Log.i(this.getClass().getSimpleName(), "copy>> db OK:");
        }

        if (!dbExist) {
            DatabaseHelper.copyDatabaseAsync(this);
            // The same receiver instance is registered under three separate filters, so it gets
            // all three copy actions.
            FirstRunReceiver receiver = new FirstRunReceiver(this);
            LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(this);
            localBroadcastHelper
                    .registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_COPY_STARTED"));
            localBroadcastHelper
                    .registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_COPY_PROGRESS"));
            localBroadcastHelper
                    .registerReceiver(receiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_COPY_FINISHED"));

        } else {
            // The screen finishes before the main screen starts, so going back from MainActivity
            // does not return here.
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses are ignored, so the user cannot leave this screen while the copy runs.
        return;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
