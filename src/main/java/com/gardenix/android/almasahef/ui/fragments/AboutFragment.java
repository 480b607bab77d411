/*
 * Fragment that shows the about screen by inflating its layout and adding no behaviour of its own.
 */
package com.gardenix.android.almasahef.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

public class AboutFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(com.mowahedin.masahef.R.layout.fragment_about, container, false);
    }
}
