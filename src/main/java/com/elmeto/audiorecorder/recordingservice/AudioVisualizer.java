/*
 * Turns recorded buffers into spectrum and waveform values. start subscribes to the recorder's
 * current data stream on a computation thread, keeping only the latest buffer when processing
 * falls behind. fillBuffers reads a buffer as 16-bit little-endian PCM, runs an FFT, and samples
 * evenly spaced frequency bins into the two output arrays.
 */
package com.elmeto.audiorecorder.recordingservice;

import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

public class AudioVisualizer extends com.elmeto.audiorecorder.audiovisualization.AudioVisualizer<byte[]> {

    private Disposable subscription;
    private float[] amplitudes;
    private float[] magnitudes;

    @Override
    protected void fillBuffers(byte[] dataList, int sampleCount, float[] spectrumBuffer, float[] waveformBuffer) {

        if (sampleCount < 1) return;

        final Complex[] input = new Complex[dataList.length / 2];

        // The low byte is masked to 0..255, the high byte is kept signed and shifted by 8, and the
        // sum is scaled to ±100. For example, bytes 0x00, 0x40 give 16384 and then 50.0, while
        // 0xFF, 0xFF give 255 − 256 = −1.
        for (int i = 0, j = 0; i < dataList.length - 1; i += 2, j++) {
            double re = 0;
            for (int b = 0; b < 2; b++) {
                int val = dataList[i + b];
                // Unpack the two's complement byte
                if (b < 1) val &= 0xff; // unsigned byte
                // Add the byte to the relevant part of the sample
                re += val << (8 * b);
            }
            re = 100 * (re / 0x8000);
            input[j] = new Complex(re, 0);
        }

        final Complex[] fftOutput = Fft.fft(input);

        // Half the transform length minus one: a 2048-value output gives 1023 bins.
        final int nFreqs = fftOutput.length / 2 - 1;
        if (amplitudes == null || amplitudes.length != nFreqs)
            amplitudes = new float[nFreqs];
        if (magnitudes == null || magnitudes.length != nFreqs)
            magnitudes = new float[nFreqs];

        for (int i = 0; i < nFreqs; i++) {
            float scale = (i == 0 || i == nFreqs - 1) ? 2f : 1f;
            amplitudes[i] = (float) fftOutput[i].abs();
            float re = (float) fftOutput[i].re();
            float im = (float) fftOutput[i].im();
            magnitudes[i] = (float) (scale * Math.sqrt(re * re + im * im) / nFreqs);
        }

        // Example: 1023 bins and 64 samples give step 15, so indices 7, 22, … 952 are read. With
        // more samples than bins, step is 0 and every value comes from bin 0.
        int step = amplitudes.length / sampleCount;

        for (int i = 0; i < sampleCount; i++) {
            int idx = (int) ((i + .5f) * step);
            float amplitude = amplitudes[idx];
            float magnitude = magnitudes[idx];
            // Amplitudes above 170 clamp to 1, and smaller ones scale linearly; for example, 85
            // gives 0.5.
            spectrumBuffer[i] = amplitude > 170 ? 1 : amplitude / 170;
            waveformBuffer[i] = magnitude;
        }
    }

    public void start() {
        // Must run after recorder.start, because getData returns the processor created for the
        // current recording.
        subscription = audioSource.getData().onBackpressureLatest().observeOn(Schedulers.computation()).subscribeWith(new DisposableSubscriber<byte[]>() {
            @Override
            public void onNext(byte[] data) {
                if (data != null && data.length > 0) {
                    update(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("Visual Error ", e.getMessage() + " ");
            }

            @Override
            public void onComplete() {

                Log.i("Visualise ", "complete");
            }
        });
    }

    public void stop() {
        // Null until start has run.
        if (subscription != null) {
            subscription.dispose();
        }

        scheduleRendering();
    }
}
