/*
 * Unit tests for AudioRecorder on its own, with fake callbacks and a fake microphone. RxJava's
 * computation scheduler is replaced by a TestScheduler, so the elapsed-time ticks come only when
 * the test advances the clock. Each tick is delivered on the main looper, which the test runs
 * after each simulated second. Callbacks arrive on the capture thread, so events and the byte
 * count use thread-safe types. The tests cover a timer that skips paused time, reuse of the same
 * recorder, capture failures that end the recording by themselves, and stop on an idle recorder.
 */
package com.elmeto.audiorecorder.recordingservice;

import android.os.Looper;

import com.elmeto.audiorecorder.TestSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AtomicLong data = new AtomicLong();
    /** Thrown by the store when it opens a recording, if set. */
    private volatile RuntimeException storeFailure;
    /**
     * Each event records its name, and the finish event also records the elapsed ms, or 0 if no
     * time was given.
     */
    private final RecordingCallbacks callbacks = new RecordingCallbacks() {
        public void onSampleRateSet(int sampleRate) { events.add("rate " + sampleRate); }
        public void onRecordingStarted() {
            if (storeFailure != null) throw storeFailure;
            events.add("started");
        }
        public void onData(byte[] bytes) { data.addAndGet(bytes.length); }
        public void onRecordingFinished(AudioRecorder.ElapsedTime time) {
            events.add("finished " + (time == null ? 0 : time.millis));
        }
    };
    /** A microphone that hands out a full buffer every 20 ms. */
    private final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] bytes, int offset, int size, boolean blocking) {
            TestSupport.sleep(20);
            return size;
        }
    };

    @After
    public void tearDown() {
        // The scheduler hook and the microphone source are global, so both are reset after every
        // test.
        RxJavaPlugins.reset();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void timerCountsUnpausedSecondsAsHoursMinutesSeconds() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ShadowAudioRecord.setSource(microphone);
        AudioRecorder recorder = new AudioRecorder(callbacks);
        recorder.start(8000);
        List<AudioRecorder.ElapsedTime> ticks = new ArrayList<>();
        recorder.subscribe(ticks::add);

        tick(clock, 3725);
        AudioRecorder.ElapsedTime time = ticks.get(ticks.size() - 1);
        // 3725 s is one hour, two minutes and five seconds.
        assertEquals(1, time.hours);
        assertEquals(2, time.minutes);
        assertEquals(5, time.seconds);

        recorder.pause();
        // The ten seconds spent paused produce no ticks, so the count only grows by the one tick
        // after resuming.
        tick(clock, 10);
        recorder.resume();
        tick(clock, 1);
        assertEquals(3726, ticks.size());
        // The tick after resuming reads 1:02:06, which shows the paused time was left out.
        assertEquals(6, ticks.get(3725).seconds);

        recorder.stop();
        assertTrue(!recorder.isRecording());
        // 3726 counted seconds give a finish time of 3 726 000 ms.
        assertEquals(Arrays.asList("rate 8000", "started", "finished 3726000"), events);
    }

    @Test
    public void secondRecordingOnTheSameRecorderRecordsAndTimesAfresh() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ShadowAudioRecord.setSource(microphone);
        AudioRecorder recorder = new AudioRecorder(callbacks);
        for (int i = 0; i < 2; i++) {
            long before = data.get();
            recorder.start(8000);
            tick(clock, 2);
            // Before stopping, the test waits until the new run has delivered data, so each run is
            // known to have captured something.
            TestSupport.waitFor(() -> data.get() > before);
            stopWithin(recorder);
        }
        // The second run reports 2000 ms rather than 4000, which shows the timer starts over on
        // each recording.
        assertEquals(Arrays.asList("rate 8000", "started", "finished 2000", "rate 8000", "started", "finished 2000"),
                events);
    }

    @Test
    public void failingCaptureEndsTheRecordingByItself() {
        // A fresh TestScheduler that is never advanced keeps timer ticks out of this test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // A microphone whose read reports no bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] bytes, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        AudioRecorder recorder = new AudioRecorder(callbacks);
        recorder.start(8000);
        // A read reporting zero bytes ends the recording by itself, and it still reports "finished
        // 0".
        TestSupport.waitFor(() -> !recorder.isRecording());

        // A store that can't open the recording, so the capture throws as it starts.
        storeFailure = new IllegalStateException("storage unavailable");
        AudioRecorder failing = new AudioRecorder(callbacks);
        failing.start(8000);
        TestSupport.waitFor(() -> !failing.isRecording());
        // With the store throwing inside onRecordingStarted, "started" is never added, but the
        // recorder still reports "finished 0".
        assertEquals(Arrays.asList("rate 8000", "started", "finished 0", "rate 8000", "finished 0"), events);
    }

    private static void stopWithin(AudioRecorder recorder) throws Exception {
        // Stop runs on another thread with a five-second limit, so a stop that hangs fails the
        // test instead of blocking it.
        Executors.newSingleThreadExecutor().submit(recorder::stop).get(5, TimeUnit.SECONDS);
    }

    /** Seconds one at a time, each delivered to the main thread as on a phone. */
    private static void tick(TestScheduler clock, int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // Running the main looper after each simulated second delivers that tick before the
            // next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stopWhileIdleReturnsAtOnce() {
        AudioRecorder recorder = new AudioRecorder(callbacks);
        // Stopping a recorder that was never started returns at once and fires no callbacks.
        recorder.stop();
        assertTrue(!recorder.isRecording());
        assertTrue(events.isEmpty());
    }
}
