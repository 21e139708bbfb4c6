package com.elmeto.audiorecorder.recordingservice;

import javax.inject.Provider;

public final class AudioRecorder_Factory implements dagger.internal.Factory {
    private final Provider<RecordingCallbacks> provider;

    public AudioRecorder_Factory(Provider<RecordingCallbacks> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        return create();
    }

    public AudioRecorder create() {
        // Takes a new RecordingCallbacks from provider on each call.
        return new AudioRecorder(provider.get());
    }

    public static AudioRecorder provideInstance(Object provider) {
        // Any argument other than a RecordingCallbacks makes this cast throw ClassCastException.
        return new AudioRecorder((RecordingCallbacks) provider);
    }

}
