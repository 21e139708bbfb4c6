/*
 * Declares the injector type for the recording service and its abstract builder, which the
 * component subclasses to seed and build per-service injectors.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.recordingservice.AudioRecordService;

import dagger.android.AndroidInjector;

public abstract class AudioRecordServiceModule {
    public interface AudioRecordServiceSubcomponent extends AndroidInjector<AudioRecordService> {
        public abstract class AudioRecordServiceSubcomponentBuilder extends AndroidInjector.Builder<AudioRecordService> { }
    }

}
