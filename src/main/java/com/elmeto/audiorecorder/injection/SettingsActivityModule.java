/*
 * Declares the SettingsActivity injector type and its abstract builder, which the component
 * extends to seed each activity before building.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.activities.SettingsActivity;

import dagger.android.AndroidInjector;

@SuppressWarnings("unused")
public abstract class SettingsActivityModule  {

    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
        public abstract class SettingsActivitySubcomponentBuilder extends AndroidInjector.Builder<SettingsActivity>{}
    }
}
