package com.elmeto.audiorecorder.playlist;

/**
 * Type under which the playback presenter is provided; callers see it as a PlaybackView.
 */
public interface PlaybackSource<T> extends PlaybackView<T> {
}
