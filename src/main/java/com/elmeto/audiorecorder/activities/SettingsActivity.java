/*
 * Injects itself with Dagger before super.onCreate, then passes a new SettingsFragment to
 * setContentFragment; unlike the other two activities it hands out no fragment injector.
 */
package com.elmeto.audiorecorder.activities;

import android.os.Bundle;

import com.elmeto.audiorecorder.fragments.SettingsFragment;
import com.elmeto.audiorecorder.theme.ThemeActivity;

import dagger.android.AndroidInjection;

/**
 * Hosts the settings.
 */
public class SettingsActivity extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentFragment(savedInstanceState, new SettingsFragment());
    }
}
