/*
 * Fragment that shows the splash screen by inflating its layout and adding no behaviour of its
 * own.
 */
package com.gardenix.android.almasahef.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

public class SplashFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout parameters here; with attachToRoot false the fragment
        // manager adds the view.
        return inflater.inflate(com.mowahedin.masahef.R.layout.splash, container, false);
    }

}
