/*
 * Declares the RecordFragment injector type and the abstract builder that the main activity graph
 * extends to seed and build fragment subcomponents.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.record.RecordFragment;

import dagger.android.AndroidInjector;

public abstract class RecorderFragmentModule {
    public interface RecorderFragmentSubcomponent extends AndroidInjector<RecordFragment> {
        public abstract class RecorderFragmentSubcomponentBuilder extends AndroidInjector.Builder<RecordFragment> {
        }
    }
}
