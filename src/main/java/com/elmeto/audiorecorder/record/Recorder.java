/*
 * Presenter contract for the record screen, driven by RecordFragment's buttons, the service
 * connection's restoreState and the service's broadcast actions.
 */
package com.elmeto.audiorecorder.record;

import com.elmeto.audiorecorder.mvp.MvpPresenter;

public interface Recorder<V extends RecordingListener> extends MvpPresenter<V> {

    void toggleRecording();

    void restoreState(boolean isRecording, boolean isPaused);

    void handleAction(String action);

    void togglePause();

    boolean isRecording();

    boolean isPaused();

    void refreshTimer();

}
