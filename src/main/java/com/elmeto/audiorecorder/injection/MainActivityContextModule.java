/*
 * Supplies the main activity itself as the Context for its graph.
 */
package com.elmeto.audiorecorder.injection;

import android.content.Context;

import com.elmeto.audiorecorder.activities.MainActivity;

public class MainActivityContextModule {
    Context provideContext(MainActivity activity) {
        return activity;
    }
}
