package com.elmeto.audiorecorder.recordingservice;

import dagger.a_2;

/**
 * Writes straight into the public recorder and visualizer fields, so those fields must stay
 * non-private.
 */
public final class AudioRecordService_MembersInjector
        implements a_2<AudioRecordService> {

    public static void injectRecorder(AudioRecordService instance, AudioRecorder recorder) {
        instance.recorder = recorder;
    }

    public static void injectVisualizer(AudioRecordService instance, AudioVisualizer visualizer) {
        instance.visualizer = visualizer;
    }
}
