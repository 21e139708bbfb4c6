package com.elmeto.audiorecorder.recordingservice;

import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private final List<String> events = new ArrayList<>();
    private final RecordingCallbacks callbacks = new RecordingCallbacks() {
        public void onSampleRateSet(int sampleRate) { events.add("rate " + sampleRate); }
        public void onRecordingStarted() { }
        public void onData(byte[] data) { }
        public void onRecordingFinished(AudioRecorder.ElapsedTime time) { events.add("finished " + time.millis); }
    };

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void timerCountsUnpausedSecondsAsHoursMinutesSeconds() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        AudioRecorder recorder = new AudioRecorder(callbacks);
        recorder.start(8000);
        List<AudioRecorder.ElapsedTime> ticks = new ArrayList<>();
        recorder.subscribe(ticks::add);

        tick(clock, 3725);
        AudioRecorder.ElapsedTime time = ticks.get(ticks.size() - 1);
        assertEquals(1, time.hours);
        assertEquals(2, time.minutes);
        assertEquals(5, time.seconds);

        recorder.pause();
        tick(clock, 10);
        recorder.resume();
        tick(clock, 1);
        assertEquals(3726, ticks.size());
        assertEquals(6, ticks.get(3725).seconds);

        recorder.stop();
        assertTrue(!recorder.isRecording());
        assertEquals(java.util.Arrays.asList("rate 8000", "finished 3726000"), events);
    }

    /** Seconds one at a time, each delivered to the main thread as on a phone. */
    private static void tick(TestScheduler clock, int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stopWhileIdleReturnsAtOnce() {
        AudioRecorder recorder = new AudioRecorder(callbacks);
        recorder.stop();
        assertTrue(!recorder.isRecording());
        assertTrue(events.isEmpty());
    }
}
