/*
 * Dagger factory for AudioRecorder. get and create build a new recorder from the provider's
 * callbacks on each call, and provideInstance builds one from callbacks passed in directly.
 */
package com.elmeto.audiorecorder.recordingservice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRecorder_Factory implements Factory<AudioRecorder> {
    private final Provider<RecordingCallbacks> provider;

    public AudioRecorder_Factory(Provider<RecordingCallbacks> provider) {
        this.provider = provider;
    }

    @Override
    public AudioRecorder get() {
        return create();
    }

    public AudioRecorder create() {
        return new AudioRecorder(provider.get());
    }

    public static AudioRecorder provideInstance(RecordingCallbacks callbacks) {
        return new AudioRecorder(callbacks);
    }

}
