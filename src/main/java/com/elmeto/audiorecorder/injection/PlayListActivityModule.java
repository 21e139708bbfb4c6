/*
 * Declares the PlayListActivity injector type and the abstract builder that the component extends
 * to seed each activity and build its subcomponent.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.activities.PlayListActivity;

import dagger.android.AndroidInjector;

@SuppressWarnings("unused")
public abstract class PlayListActivityModule {

    public interface PlayListActivitySubcomponent extends AndroidInjector<PlayListActivity> {
        public abstract class PlayListActivitySubcomponentBuilder extends AndroidInjector.Builder<PlayListActivity>{}
    }
}
