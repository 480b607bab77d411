package com.gardenix.android.almasahef;

import android.app.Application;

/**
 * The application class; it holds the id of the mushaf that is open, which the shelf sets when a
 * book is opened and the reader sets when it resumes one, and which selects the page layout.
 */
public class MasahefApplication extends Application {
    public static int currentMushafId;
}
