/*
 * Feeds pure tones and silence to an AudioVisualizer attached as listener to a
 * GLAudioVisualizationView under Robolectric, then checks what comes back. A tone must make its
 * own slot the only peak in the view's spectrum, fillBuffers() must put that bin's magnitude in
 * the waveform array, and a silent buffer must leave every slot at zero. The pcm helper builds the
 * 2048-sample input that both calls share.
 */
package com.elmeto.audiorecorder.recordingservice;

import com.elmeto.audiorecorder.audiovisualization.GLAudioVisualizationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AudioVisualizerTest {

    @Test
    public void toneLightsItsSlotAndSilenceNone() {
        GLAudioVisualizationView view = new GLAudioVisualizationView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        AudioVisualizer visualizer = new AudioVisualizer();
        view.setListener(visualizer);

        // Slot 17 of 64 covers FFT bins 255..269 of 2048 points and reads bin 262, which holds
        // 262 * 8000 / 2048 = 1023.4375 Hz.
        visualizer.update(pcm(262 * 8000.0 / 2048));
        float[] spectrum = view.getSpectrum();
        int peak = 0;
        // Linear scan for the index of the largest value; the strict comparison keeps the first
        // index when two slots tie.
        for (int i = 1; i < spectrum.length; i++) {
            if (spectrum[i] > spectrum[peak]) peak = i;
        }
        assertEquals(17, peak);
        // The tone's slot must read exactly 1, with no tolerance allowed.
        assertEquals(1f, spectrum[17], 0f);
        // The waveform slot holds that bin's magnitude: a quarter of full scale (25) over 2048
        // points gives 25 * 1024, over the 1023 bins.
        float[] waveform = new float[64];
        // The first output array is passed only to satisfy the call and is never checked.
        visualizer.fillBuffers(pcm(262 * 8000.0 / 2048), 64, new float[64], waveform);
        // 25 * 1024 / 1023 is about 25.02, and it must match within 0.1.
        assertEquals(25f * 1024 / 1023, waveform[17], 0.1f);

        // 4096 zero bytes are 2048 silent samples.
        visualizer.update(new byte[4096]);
        for (float value : view.getSpectrum()) {
            assertEquals(0f, value, 0f);
        }
    }

    /** One 4096-byte buffer of 16-bit little-endian PCM at 8000 Hz: a tone at a quarter of full scale. */
    private static byte[] pcm(double frequency) {
        byte[] data = new byte[4096];
        // Two bytes per sample, so 2048 samples fill the 4096-byte buffer exactly.
        for (int i = 0; i < 2048; i++) {
            // 8192 is a quarter of the 32768 short range, and dividing i by the 8000 Hz rate turns
            // the sample index into seconds.
            short sample = (short) (8192 * Math.sin(2 * Math.PI * frequency * i / 8000));
            // Low byte first, then the high byte through the shift, which gives little-endian
            // order.
            data[2 * i] = (byte) sample;
            data[2 * i + 1] = (byte) (sample >> 8);
        }
        return data;
    }
}
