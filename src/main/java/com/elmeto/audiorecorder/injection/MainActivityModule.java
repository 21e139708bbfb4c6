/*
 * Declares the MainActivity injector type and its abstract builder, which the component subclasses
 * to seed each activity before building.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.activities.MainActivity;

import dagger.android.AndroidInjector;

@SuppressWarnings("unused")
public abstract class MainActivityModule {

    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        public abstract class MainActivitySubcomponentBuilder extends AndroidInjector.Builder<MainActivity>{}
    }
}
