/*
 * Gets its Dagger injection, passes a new RecordFragment to setContentFragment and, on a fresh
 * start only, requests RECORD_AUDIO if it is missing. Fragments hosted here are injected from
 * fragmentInjector, which MainActivityMembersInjector sets and supportFragmentInjector hands out.
 */
package com.elmeto.audiorecorder.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.elmeto.audiorecorder.record.RecordFragment;
import com.elmeto.audiorecorder.theme.ThemeActivity;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Launcher: hosts the record screen and asks for the microphone when it isn't granted.
 */
public class MainActivity extends ThemeActivity implements HasSupportFragmentInjector {
    private static final int REQUEST_RECORD_AUDIO = 1;

    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate because fragments restored there attach at once and
        // need fragmentInjector already set.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentFragment(savedInstanceState, RecordFragment.newInstance());
        // A null bundle means a fresh start, so the prompt isn't shown again after a rotation or
        // other re-creation.
        if (savedInstanceState == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
