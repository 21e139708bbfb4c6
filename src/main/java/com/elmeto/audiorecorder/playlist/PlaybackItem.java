/*
 * Wraps one RecordingItem as a list row; its playback state lives in that recording's fields, and
 * PlaybackPresenter tells rows apart by object identity, not by recording.
 */
package com.elmeto.audiorecorder.playlist;

import com.elmeto.audiorecorder.db.RecordingItem;

/**
 * One row of the play list. The recording's selected flag marks the playing item and its
 * extraValue holds the playback position in ms.
 */
public class PlaybackItem {
    private final RecordingItem recording;

    public PlaybackItem(RecordingItem recording) {
        this.recording = recording;
    }

    public RecordingItem getRecording() {
        return recording;
    }
}
