/*
 * Gets its Dagger injection, passes a new PlayListFragment to setContentFragment and hands out
 * fragmentInjector so that fragment can be injected in turn.
 */
package com.elmeto.audiorecorder.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elmeto.audiorecorder.playlist.PlayListFragment;
import com.elmeto.audiorecorder.theme.ThemeActivity;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Hosts the list of saved recordings.
 */
public class PlayListActivity extends ThemeActivity implements HasSupportFragmentInjector {

    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in MainActivity, injection comes before super.onCreate so fragments restored there
        // can already be injected.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentFragment(savedInstanceState, new PlayListFragment());
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
