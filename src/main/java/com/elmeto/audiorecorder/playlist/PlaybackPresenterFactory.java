/*
 * Dagger factory for the playback screen's presenter, exposed as PlaybackSource<PlaybackItem>. The
 * constructor and create() only keep the two providers, and each get() call builds a separate
 * PlaybackPresenter.
 */
package com.elmeto.audiorecorder.playlist;

import com.elmeto.audiorecorder.db.RecordingRepository;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Every call builds a new PlaybackPresenter.
 */
public final class PlaybackPresenterFactory implements Factory<PlaybackSource<PlaybackItem>> {
  private final Provider<CompositeDisposable> disposablesProvider;

  private final Provider<RecordingRepository> repositoryProvider;

  public PlaybackPresenterFactory(Provider<CompositeDisposable> disposablesProvider,
      Provider<RecordingRepository> repositoryProvider) {
    this.disposablesProvider = disposablesProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlaybackSource<PlaybackItem> get() {
    // The providers are queried here, once per call, so each presenter gets whatever the providers
    // return at that moment rather than values fixed at construction.
    return new PlaybackPresenter(disposablesProvider.get(), repositoryProvider.get());
  }

  public static PlaybackPresenterFactory create(Provider<CompositeDisposable> disposablesProvider,
      Provider<RecordingRepository> repositoryProvider) {
    return new PlaybackPresenterFactory(disposablesProvider, repositoryProvider);
  }
}
