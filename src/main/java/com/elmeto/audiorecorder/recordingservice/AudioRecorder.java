/*
 * Two RxJava streams share one set of disposables. The capture Flowable reads microphone buffers
 * on an io thread into a fresh PublishProcessor for each recording. That processor's internal
 * subscriber passes each buffer to the RecordingCallbacks, and on completion reports the last
 * elapsed time and sets the state to idle under lock. A one-second timer, counting only unpaused
 * ticks, pushes ElapsedTime values into a BehaviorProcessor that subscribe exposes on the main
 * thread. stop blocks on lock until that completion, then clears every subscription.
 */
package com.elmeto.audiorecorder.recordingservice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps microphone capture. state goes from IDLE to STARTING on start, to RECORDING once the
 * capture loop runs, to COMPLETING on stop, and back to IDLE when the data stream completes or
 * fails. fail sets FAILED.
 */
public class AudioRecorder {

    private static final int STATE_FAILED = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_COMPLETING = 2;
    private static final int STATE_RECORDING = 3;

    /**
     * Written by start, stop, fail and the capture thread; it is volatile so the capture loop sees
     * stop's change and exits.
     */
    private volatile int state;
    /**
     * One array is reused for every read, and the capture loop emits this same array each time.
     */
    private byte[] buffer;
    private ElapsedTime lastTime;
    private int sampleRate = 8000;
    private RecordingCallbacks listener = null;
    private final Object lock = new Object();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AtomicLong counter = new AtomicLong(0);
    private final AtomicBoolean paused = new AtomicBoolean(false); // Pause recording.
    private final Flowable<byte[]> recordFlowable = Flowable.create(emitter -> {
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 4096
        );

        // Called on the io thread that runs the capture, before the loop begins.
        listener.onRecordingStarted();

        try {
            // If stop already ran, state is COMPLETING and stays that way, so the loop body runs
            // once and the capture ends.
            if (state == STATE_STARTING) {
                state = STATE_RECORDING;
            }

            audioRecord.startRecording();
            buffer = new byte[4096];

            do {
                // While paused, the loop keeps spinning without reading, so the AudioRecord stays
                // open and nothing is emitted.
                if (!paused.get()) {
                    int size = audioRecord.read(buffer, 0, buffer.length);
                    emitter.onNext(buffer);

                    if (size <= 0) {
                        Log.e(AudioRecorder.class.getSimpleName(), "error: " + size);
                        // fail sets FAILED, so the while condition ends the loop after this pass.
                        fail();
                    }
                }

            } while (state == STATE_RECORDING);
        } finally {
            audioRecord.release();
        }

        // Completion flows through dataSubject to the internal subscriber's onComplete, which sets
        // IDLE and wakes stop.
        emitter.onComplete();
    }, BackpressureStrategy.DROP);
    private PublishProcessor<byte[]> dataSubject = PublishProcessor.create();
    private final BehaviorProcessor<ElapsedTime> stateSubject = BehaviorProcessor.create();

    public AudioRecorder(RecordingCallbacks callbacks) {

        listener = callbacks;

    }

    private void fail() {

        // fail runs on the capture thread, whose completion stop waits for, so stop runs on another.
        state = STATE_FAILED;
        Schedulers.io().scheduleDirect(this::stop);

    }

    public void start(int sampleRate) {
        // A start in any other state is ignored, so a second call during a recording does nothing.
        if (state == STATE_IDLE) {
            this.sampleRate = sampleRate;
            listener.onSampleRateSet(this.sampleRate);
            subscribeTimer();
            // Set before subscribing to the capture, which only moves STARTING to RECORDING.
            state = STATE_STARTING;
            subscribeData();
        }
    }

    private void subscribeTimer() {
        counter.set(0);
        disposables.add(createTimer()
                .subscribeOn(Schedulers.computation())
                .subscribe(stateSubject::onNext));
    }

    private Flowable<ElapsedTime> createTimer() {
        return Flowable.interval(1000, TimeUnit.MILLISECONDS)
                .filter(aLong -> !paused.get())
                .map(aLong -> {
                    long seconds = counter.incrementAndGet();
                    ElapsedTime elapsedTime = new ElapsedTime();
                    // Example: the 3725th counted tick gives millis 3725000 and hours 1. That
                    // leaves 125 seconds, so minutes is 2 and seconds is 5.
                    elapsedTime.millis = 1000 * seconds;
                    elapsedTime.hours = seconds / 3600;
                    seconds %= 3600;
                    elapsedTime.minutes = seconds / 60;
                    elapsedTime.seconds = seconds % 60;
                    lastTime = elapsedTime;
                    return elapsedTime;
                });
    }

    private void subscribeData() {
        // A new processor per recording: the last one completed with the previous capture.
        dataSubject = PublishProcessor.create();
        recordFlowable
                .subscribeOn(Schedulers.io())
                .subscribe(dataSubject);

        disposables.add(dataSubject.onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableSubscriber<byte[]>() {
                    @Override
                    public void onNext(byte[] data) {
                        // Passes the shared buffer field, which is the array the capture emits and
                        // refills on its next read.
                        listener.onData(buffer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the recording as a completed capture does, and stops its timer.
                        Log.e(AudioRecorder.class.getSimpleName(), "recording failed", e);
                        onComplete();
                        stop();
                    }

                    @Override
                    public void onComplete() {
                        listener.onRecordingFinished(lastTime);
                        synchronized (lock) {
                            state = STATE_IDLE;
                            lock.notifyAll();
                        }
                    }
                }));
    }

    public void stop() {

        if (state != STATE_IDLE) {
            synchronized (lock) {
                int current = state;
                // Failed or completing states are left as they are; in both cases the loop below
                // waits for the completion to set IDLE.
                if (current == STATE_RECORDING || current == STATE_STARTING) {
                    state = STATE_COMPLETING;
                    current = STATE_COMPLETING;
                }

                // Wait for the recording thread to leave the completing state
                do {
                    if (current != STATE_IDLE) {
                        try {
                            // An interrupt is swallowed, and the loop checks the state again.
                            lock.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    current = state;
                } while (current == STATE_COMPLETING);
            }
        }

        // clear, unlike dispose, leaves the CompositeDisposable usable, so the next start can add
        // its timer and data subscriber.
        disposables.clear();
    }

    public void pause() {

        // Pause recording.
        paused.set(true);

    }

    public void resume() {

        // Resume recording.
        paused.set(false);

    }

    /**
     * True in the starting, recording, completing and failed states.
     */
    public boolean isRecording() {

        return state != STATE_IDLE;

    }

    /**
     * Returns the processor of the current or latest recording, so a subscriber must call this
     * after start to see the new capture.
     */
    public Flowable<byte[]> getData() {
        return dataSubject;
    }

    public Disposable subscribe(Consumer<ElapsedTime> subscriber) {
        // stateSubject is a BehaviorProcessor, so a new subscriber first gets the latest elapsed
        // time, if there is one.
        Disposable disposable = stateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        disposables.add(disposable);

        return disposable;
    }

    boolean isPaused() {
        return paused.get();
    }

    public static class ElapsedTime {
        public long seconds = 0;
        public long minutes = 0;
        public long hours = 0;
        long millis = 0;
    }
}
