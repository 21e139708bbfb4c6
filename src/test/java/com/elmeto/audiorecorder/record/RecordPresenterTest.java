/*
 * Tests RecordPresenterImpl's handling of the service's notification actions, using a fake view
 * that records the names of the calls made on it into a list. The presenter first needs a context
 * and an attached view, and it is started with toggleRecording; the start calls are then cleared,
 * so only calls caused by the actions are checked. The actions are PAUSE, RESUME, an unknown
 * string, STOP and null, checked in that order.
 */
package com.elmeto.audiorecorder.record;

import com.elmeto.audiorecorder.recordingservice.AudioRecorder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordPresenterTest {
    private final List<String> calls = new ArrayList<>();
    private final RecordPresenterImpl<RecordingListener> presenter = new RecordPresenterImpl<>(new CompositeDisposable());

    @Test
    public void handleActionFollowsTheServiceButtons() {
        presenter.context = RuntimeEnvironment.getApplication();
        presenter.attachView(view());
        // toggleRecording starts recording, which handleAction needs before pause, resume and stop
        // can have an effect.
        presenter.toggleRecording();
        calls.clear();

        presenter.handleAction("com.elmeto.com.elmeto.audiorecorder.PAUSE");
        assertTrue(presenter.isPaused());
        presenter.handleAction("com.elmeto.com.elmeto.audiorecorder.RESUME");
        assertFalse(presenter.isPaused());
        // Pause and resume each refresh the play/pause button once, which gives two
        // updatePlayPauseState calls.
        assertEquals(2, calls.stream().filter("updatePlayPauseState"::equals).count());

        // An unknown action is ignored and leaves the recording running.
        presenter.handleAction("something else");
        assertTrue(presenter.isRecording());

        presenter.handleAction("com.elmeto.com.elmeto.audiorecorder.STOP");
        assertFalse(presenter.isRecording());
        assertTrue(calls.contains("stopRecordService"));
        // Stopping stops the service and resets the shown time to zero.
        assertTrue(calls.contains("showTime 00:00:00"));

        try {
            // The action is required to be non-null: a null action must end in a
            // NullPointerException.
            presenter.handleAction(null);
            throw new AssertionError("a null action must throw");
        } catch (NullPointerException expected) {
        }
    }

    /** A record screen that notes what the presenter asks of it. */
    private RecordingListener view() {
        return new RecordingListener() {
            public void showTime(String time) { calls.add("showTime " + time); }
            public void updatePlayPauseState() { calls.add("updatePlayPauseState"); }
            public void pauseRecording() { calls.add("pauseRecording"); }
            public void resumeRecording() { calls.add("resumeRecording"); }
            public void updateRecordButton() { }
            public void updateVisualizer() { }
            public void showPauseButton() { }
            public void hidePauseButton() { }
            public void keepScreenOn() { }
            public void allowScreenOff() { }
            public void startRecordService() { calls.add("startRecordService"); }
            public void bindRecordService() { }
            public void unbindRecordService() { }
            public void stopRecordService() { calls.add("stopRecordService"); }
            // The timer stream is replaced by an empty disposable, so no ticks reach the view
            // during this test.
            public Disposable subscribeTimer(Consumer<AudioRecorder.ElapsedTime> onComplete) { return Disposables.empty(); }
        };
    }
}
