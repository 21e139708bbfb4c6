/*
 * Supplies the playlist activity itself as the Context of its graph.
 */
package com.elmeto.audiorecorder.injection;

import android.content.Context;

import com.elmeto.audiorecorder.activities.PlayListActivity;

class PlayListContextModule {
    Context provideContext(PlayListActivity activity) {
        return activity;
    }
}
