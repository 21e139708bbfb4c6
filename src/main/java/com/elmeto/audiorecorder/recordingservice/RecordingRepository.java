/*
 * Saves one recording at a time as a WAV file plus its database row. onRecordingStarted inserts a
 * numbered item and opens the file behind a placeholder header that claims zero data bytes. onData
 * appends PCM and counts the bytes. onRecordingFinished rewrites the header with the real sizes,
 * closes the file and updates the row with the duration.
 */
package com.elmeto.audiorecorder.recordingservice;

import android.util.Log;

import com.elmeto.audiorecorder.db.RecordingItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stores what AudioRecorder captures: a WAV file in the app's storage and its RecordingItem in the
 * database. AudioRecorder calls it off the main thread, so it talks to the database directly.
 */
public class RecordingRepository implements RecordingCallbacks {
    private static final String TAG = RecordingRepository.class.getSimpleName();
    private static final int HEADER_SIZE = 44;

    private final com.elmeto.audiorecorder.db.RecordingRepository recordings;
    private int sampleRate;
    private RandomAccessFile file;
    private RecordingItem item;
    private long dataSize;

    public RecordingRepository(com.elmeto.audiorecorder.db.RecordingRepository recordings) {
        this.recordings = recordings;
    }

    @Override
    public void onSampleRateSet(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Opens the file with a header for the rate set before, and inserts its item.
     */
    @Override
    public void onRecordingStarted() {
        // The name counts existing rows, so with 3 saved recordings the new one is "Recording 4".
        int number = recordings.count() + 1;
        File path = new File(recordings.getDirectory(), "Recording_" + System.currentTimeMillis() + ".wav");
        item = new RecordingItem();
        item.setName("Recording " + number);
        item.setFilePath(path.getAbsolutePath());
        item.setTime(System.currentTimeMillis());
        dataSize = 0;
        try {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(header());
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
            file = null;
        }
        // The returned row id is kept on the item so that update() in onRecordingFinished targets
        // this row.
        item.setId((int) recordings.insert(item));
    }

    @Override
    public void onData(byte[] data) {
        // Once the open has failed or the recording has finished, buffers are dropped.
        if (file == null) return;
        try {
            file.write(data);
            // Bytes are counted only after a successful write, so the header sizes match the bytes
            // on disk.
            dataSize += data.length;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + item.getFilePath(), e);
        }
    }

    /**
     * Fixes the sizes in the header and stores the length that the file holds.
     */
    @Override
    public void onRecordingFinished(AudioRecorder.ElapsedTime elapsedTime) {
        if (file == null) return;
        try {
            // The header is rewritten at offset 0 over the placeholder; the data starts at byte 44
            // either way.
            file.seek(0);
            file.write(header());
            file.close();
        } catch (IOException e) {
            Log.e(TAG, "cannot finish " + item.getFilePath(), e);
        }
        file = null;
        // Duration in ms at 2 bytes per sample: 88200 bytes at 44100 Hz gives 88200 * 1000 / 88200
        // = 1000, and sampleRate must be nonzero.
        item.setLength(dataSize * 1000 / (2L * sampleRate));
        recordings.update(item);
    }

    /**
     * RIFF header of 16-bit mono PCM at sampleRate holding dataSize bytes.
     */
    private byte[] header() {
        byte[] h = new byte[HEADER_SIZE];
        putText(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 44 - 8 + dataSize.
        putInt(h, 4, (int) (36 + dataSize));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putText(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putText(byte[] h, int at, String text) {
        for (int i = 0; i < text.length(); i++) h[at + i] = (byte) text.charAt(i);
    }

    private static void putShort(byte[] h, int at, int value) {
        h[at] = (byte) value;
        h[at + 1] = (byte) (value >> 8);
    }

    /**
     * Little-endian: 44100 (0xAC44) is written as the bytes 44, AC, 00, 00.
     */
    private static void putInt(byte[] h, int at, int value) {
        putShort(h, at, value);
        putShort(h, at + 2, value >> 16);
    }
}
