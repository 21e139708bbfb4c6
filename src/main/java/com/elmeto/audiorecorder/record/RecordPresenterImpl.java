/*
 * Presenter behind the record screen: it keeps the recording and paused flags, turns button
 * presses, service broadcasts and the service's reported state into calls on the attached view,
 * and feeds elapsed time to the view as formatted text. attachView binds the service, whose
 * connection later calls restoreState, and detachView unbinds it. Timer subscriptions live in the
 * CompositeDisposable, which stopRecording clears.
 */
package com.elmeto.audiorecorder.record;

import android.content.Context;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.mvp.BasePresenter;
import com.elmeto.audiorecorder.recordingservice.AudioRecorder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecordPresenterImpl<V extends RecordingListener> extends BasePresenter<V> implements Recorder<V> {
    public Context context;

    private boolean recording = false;
    private boolean paused = false;

    public RecordPresenterImpl(CompositeDisposable disposables) {
        super(disposables);
    }

    /**
     * Each tick is formatted with the record_time_format string, which receives hours, minutes and
     * seconds in that order.
     */
    private final Consumer<AudioRecorder.ElapsedTime> timeConsumer =
            elapsedTime -> getView().showTime(formatTime(elapsedTime));

    @Override
    public void restoreState(boolean isRecording, boolean isPaused) {
        this.recording = isRecording;
        this.paused = isPaused;

        if (recording) {
            getView().showPauseButton();
            getView().updatePlayPauseState();
            getView().updateVisualizer();
            getView().updateRecordButton();
            getDisposables().add(getView().subscribeTimer(timeConsumer));
        } else {
            // No recording is running, so the binding made by attachView is released;
            // toggleRecording binds again through startRecordService.
            getView().unbindRecordService();
        }
    }

    @Override
    public void handleAction(String action) {
        // Any other action value is ignored. PAUSE and RESUME only set the flag and refresh the
        // view, without calling pauseRecording or resumeRecording on the service.
        switch (action) {
            case "com.elmeto.com.elmeto.audiorecorder.STOP":
                stopRecording();
                break;
            case "com.elmeto.com.elmeto.audiorecorder.PAUSE":
                paused = true;
                getView().updatePlayPauseState();
                break;
            case "com.elmeto.com.elmeto.audiorecorder.RESUME":
                paused = false;
                getView().updatePlayPauseState();
                break;
        }
    }

    @Override
    public void toggleRecording() {
        if (!recording) {
            recording = true;
            getView().startRecordService();
            getView().updateRecordButton();
            getView().showPauseButton();
            getView().updatePlayPauseState();
            getView().keepScreenOn();
        } else {
            stopRecording();
        }
    }

    @Override
    public void togglePause() {
        getView().showPauseButton();
        // The flag flips before the view call, so updatePlayPauseState inside pauseRecording or
        // resumeRecording reads the new value.
        paused = !paused;
        if (paused) {
            getView().pauseRecording();
        } else {
            getView().resumeRecording();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);
        // Binding on attach lets the service connection report an ongoing recording through
        // restoreState.
        getView().bindRecordService();
    }

    @Override
    public void refreshTimer() {
        getView().showTime(formatTime(new AudioRecorder.ElapsedTime()));
        getView().updateRecordButton();
    }

    @Override
    public void detachView() {
        // Unbinding runs before super.detachView, while the view is still attached.
        getView().unbindRecordService();
        super.detachView();
    }

    private void stopRecording() {
        recording = false;
        paused = false;
        // Ends the timer subscription, so ticks already queued don't overwrite the reset time.
        getDisposables().clear();

        try {
            // Waits 800 ms on the calling thread before stopping the service; an interrupt only
            // prints its trace and the stop continues.
            TimeUnit.MILLISECONDS.sleep(800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        getView().stopRecordService();
        getView().updateRecordButton();
        getView().allowScreenOff();
        // A new ElapsedTime is shown as the reset time, the same value refreshTimer shows.
        getView().showTime(formatTime(new AudioRecorder.ElapsedTime()));
        getView().hidePauseButton();
        getView().updatePlayPauseState();
    }

    private String formatTime(AudioRecorder.ElapsedTime elapsedTime) {
        return String.format(Locale.getDefault(), context.getString(R.string.record_time_format),
                elapsedTime.hours, elapsedTime.minutes, elapsedTime.seconds);
    }

}
