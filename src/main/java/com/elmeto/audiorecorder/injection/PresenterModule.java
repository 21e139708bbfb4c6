/*
 * Playlist fragment rules: the playback source is used directly as the PlaybackView, and each
 * provideDisposable call creates a new, empty CompositeDisposable.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.playlist.PlaybackItem;
import com.elmeto.audiorecorder.playlist.PlaybackSource;
import com.elmeto.audiorecorder.playlist.PlaybackView;

import io.reactivex.disposables.CompositeDisposable;

class PresenterModule {
    PlaybackView<PlaybackItem> providePresenter(PlaybackSource<PlaybackItem> presenter) {
        return presenter;
    }

    CompositeDisposable provideDisposable() {
        return new CompositeDisposable();
    }
}
