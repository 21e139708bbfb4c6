/*
 * Sets AudioRecordService's recorder and visualizer fields. The two static methods do the
 * assignments, and injectMembers is left empty.
 */
package com.elmeto.audiorecorder.recordingservice;

import dagger.MembersInjector;

public final class AudioRecordService_MembersInjector
        implements MembersInjector<AudioRecordService> {

    public static void injectRecorder(AudioRecordService instance, AudioRecorder recorder) {
        instance.recorder = recorder;
    }

    public static void injectVisualizer(AudioRecordService instance, AudioVisualizer visualizer) {
        instance.visualizer = visualizer;
    }

    // DaggerAppComponent calls the static methods with the objects it builds.
    @Override
    public void injectMembers(AudioRecordService instance) {
    }
}
