/*
 * Record fragment rules: the concrete presenter is returned as its Recorder interface, and every
 * provideDisposable call creates a new, empty CompositeDisposable.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.record.Recorder;
import com.elmeto.audiorecorder.record.RecordPresenterImpl;
import com.elmeto.audiorecorder.record.RecordingListener;

import io.reactivex.disposables.CompositeDisposable;

@SuppressWarnings("unused")
class RecorderModule {
    Recorder<RecordingListener> provideRecorder(RecordPresenterImpl<RecordingListener> presenter) {
        return presenter;
    }

    CompositeDisposable provideDisposable() {
        return new CompositeDisposable();
    }
}
