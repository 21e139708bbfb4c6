/*
 * Robolectric tests for the settings screen, each building the real activities. One test turns on
 * the high-quality switch, records through MainActivity with a fake microphone, and reads the
 * sample rate from the saved WAV header. Another picks swatches in the colour dialog and checks
 * that only a confirmed choice changes the theme, which a newly built MainActivity then uses. A
 * third builds a switch row with no preference attribute and expects an IllegalArgumentException.
 */
package com.elmeto.audiorecorder.fragments;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.ServiceHost;
import com.elmeto.audiorecorder.TestSupport;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.activities.SettingsActivity;
import com.elmeto.audiorecorder.db.AppDataBase;
import com.elmeto.audiorecorder.db.RecordingItem;
import com.elmeto.audiorecorder.libs.SettingWithSwitchView;
import com.elmeto.audiorecorder.theme.ColorPickerDialog.ColorChoice;
import com.elmeto.audiorecorder.theme.Theme;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's high-quality switch, colour picker and switch rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The fake microphone is static state in ShadowAudioRecord, so it is cleared after every test
     * to keep it from leaking into the next one.
     */
    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void highQualitySwitchMakesTheNextRecording44100Hz() throws Exception {
        TestSupport.resetDatabase();
        // Each read waits 20 ms and reports the whole buffer as filled, so the recording runs at a
        // steady pace without real audio.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                TestSupport.sleep(20);
                return size;
            }
        });
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The switch must be on before MainActivity is built, so the recording below starts at the
        // high-quality rate.
        settings.findViewById(R.id.setting_high_quality).performClick();

        ServiceHost host = new ServiceHost();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.pump();
        View record = main.findViewById(R.id.btnRecord);
        // The first click starts the recording and the second stops it; pumping the host after
        // each click lets the service act on it.
        record.performClick();
        host.pump();
        record.performClick();
        host.pump();

        List<RecordingItem> items = TestSupport.onDatabaseThread(
                () -> AppDataBase.getInstance(main).getRecordingRepository().getRecordings().blockingGet());
        assertEquals(1, items.size());
        byte[] header = new byte[28];
        try (RandomAccessFile wav = new RandomAccessFile(items.get(0).getFilePath(), "r")) {
            wav.readFully(header);
        }
        // A WAV header stores the sample rate as a little-endian int at byte 24, so only the first
        // 28 bytes are read.
        assertEquals(44100, ByteBuffer.wrap(header, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void confirmedColourThemesTheRecordScreenAndLeavingKeepsTheOldOne() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] defaults = colours(settings.getAppTheme());

        // Cancelling on a fresh screen must leave the default primary and highlight colours
        // unchanged.
        pick(settings, 6, DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(defaults, colours(settings.getAppTheme()));

        // Only the positive button applies a swatch; the expected pair is taken from the
        // ColorChoice tagged on that swatch.
        ColorChoice chosen = pick(settings, 2, DialogInterface.BUTTON_POSITIVE);
        int[] expected = {chosen.color, chosen.layerColors[3]};
        assertArrayEquals(expected, colours(settings.getAppTheme()));

        // Cancelling a later pick must keep the colour confirmed before it, not restore the
        // defaults.
        pick(settings, 5, DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(expected, colours(settings.getAppTheme()));

        new ServiceHost();
        // A newly built record screen reads the stored theme, so its chronometer text takes the
        // highlight layer colour.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(expected, colours(main.getAppTheme()));
        assertEquals(chosen.layerColors[3], ((TextView) main.findViewById(R.id.chronometer)).getCurrentTextColor());
    }

    @Test
    public void switchRowWithoutPrefKeyIsRejected() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new SettingWithSwitchView(settings, Robolectric.buildAttributeSet().build()));
        assertEquals("Invalid preference reference", e.getMessage());
    }

    /** Opens the picker, taps swatch i and leaves with the given button; returns swatch i's choice. */
    private static ColorChoice pick(SettingsActivity settings, int i, int button) {
        settings.findViewById(R.id.theme_settings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View swatch = ((ViewGroup) dialog.findViewById(R.id.color_picker_grid)).getChildAt(i);
        swatch.performClick();
        dialog.getButton(button).performClick();
        // Running the main looper until it is idle lets work posted by the button click finish
        // before the theme is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ColorChoice) swatch.getTag();
    }

    /** Primary and the highlight layer colour. */
    private static int[] colours(Theme theme) {
        return new int[]{theme.getColor(), theme.getLayerColors()[3]};
    }
}
