/*
 * Callbacks the record screen exposes to its presenter: timer text, button and visualizer
 * refreshes, screen-wake control, and starting, binding, unbinding and stopping the record
 * service.
 */
package com.elmeto.audiorecorder.record;

import com.elmeto.audiorecorder.recordingservice.AudioRecorder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The record screen as its presenter drives it.
 */
public interface RecordingListener {

    void showTime(String time);

    void updatePlayPauseState();

    void pauseRecording();

    void resumeRecording();

    void updateRecordButton();

    void updateVisualizer();

    void showPauseButton();

    void hidePauseButton();

    void keepScreenOn();

    void allowScreenOff();

    void startRecordService();

    void bindRecordService();

    void unbindRecordService();

    void stopRecordService();

    /**
     * The returned Disposable ends the tick subscription, and the caller owns it.
     */
    Disposable subscribeTimer(Consumer<AudioRecorder.ElapsedTime> onTick);
}
