/*
 * Base for turning audio data of type T into per-bar spectrum and waveform arrays. A subclass
 * fills the arrays, while update allocates them at the size the single listener asks for and
 * pushes them to it; scheduleRendering only asks that listener to redraw. A view such as
 * GLAudioVisualizationView joins through setListener and leaves through removeListener.
 */
package com.elmeto.audiorecorder.audiovisualization;

import com.elmeto.audiorecorder.recordingservice.AudioRecorder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns audio data into spectrum and waveform buffers for the view listening to it. update and
 * scheduleRendering may be called from any thread; without a listener they do nothing.
 */
public abstract class AudioVisualizer<T> {

    /**
     * For subclasses; setAudioSource writes it without the atomic handling the listener gets.
     */
    protected AudioRecorder audioSource;

    // At most one listening view.
    private final AtomicReference<Listener> listener = new AtomicReference<>();

    public AudioVisualizer() {
    }

    public void setAudioSource(AudioRecorder audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * Fills the first sampleCount entries of both buffers from data.
     */
    protected abstract void fillBuffers(T data, int sampleCount, float[] spectrumBuffer, float[] waveformBuffer);

    /**
     * Computes the buffers from data and hands them to the listener. data is only read during
     * this call.
     */
    public void update(T data) {
        // Reading the listener once means a concurrent setListener or removeListener can't switch
        // listeners mid-call or cause a null dereference.
        final Listener current = listener.get();
        if (current == null) return;
        // For GLAudioVisualizationView this is BAR_COUNT, so each call allocates two 64-float
        // arrays.
        final int sampleCount = current.getSampleCount();
        // New arrays each call, so the listener may keep them.
        final float[] spectrum = new float[sampleCount];
        final float[] waveform = new float[sampleCount];
        fillBuffers(data, sampleCount, spectrum, waveform);
        current.onDataReceived(spectrum, waveform);
    }

    /**
     * Asks the listener to draw again.
     */
    public void scheduleRendering() {
        final Listener current = listener.get();
        if (current != null) current.onRenderRequested();
    }

    /**
     * Replaces the listener; null removes it.
     */
    void setListener(Listener newListener) {
        listener.set(newListener);
    }

    /**
     * Removes old only if it is still the listener, so a newer one is kept.
     */
    void removeListener(Listener old) {
        // Example: view A calls removeListener after view B has already taken over; the compare
        // fails and B stays connected.
        listener.compareAndSet(old, null);
    }

    /**
     * Implemented for the view. Its methods are called on the thread that calls update or
     * scheduleRendering.
     */
    interface Listener {

        int getSampleCount();

        /**
         * Both arrays have getSampleCount() entries and are not touched again by the visualizer.
         */
        void onDataReceived(float[] spectrum, float[] waveform);

        void onRenderRequested();
    }
}
