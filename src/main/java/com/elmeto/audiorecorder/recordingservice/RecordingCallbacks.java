/*
 * The recordingservice RecordingRepository implements this and needs onSampleRateSet before
 * onRecordingStarted, because its WAV header uses the rate.
 */
package com.elmeto.audiorecorder.recordingservice;

/**
 * What AudioRecorder reports while it captures: the rate at start, then each buffer of 16-bit mono
 * PCM, then the end.
 */
public interface RecordingCallbacks {

    void onSampleRateSet(int sampleRate);

    void onRecordingStarted();

    void onData(byte[] data);

    void onRecordingFinished(AudioRecorder.ElapsedTime elapsedTime);
}
