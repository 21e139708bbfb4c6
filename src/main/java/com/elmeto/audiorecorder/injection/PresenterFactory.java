/*
 * Exposes a playback source as a PlaybackView of PlaybackItem: each request takes the source from
 * its provider and hands it to PresenterModule.providePresenter, which returns it unchanged.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.playlist.PlaybackItem;
import com.elmeto.audiorecorder.playlist.PlaybackSource;
import com.elmeto.audiorecorder.playlist.PlaybackView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterFactory implements Factory<PlaybackView<PlaybackItem>> {
  private final PresenterModule module;

  private final Provider<PlaybackSource<PlaybackItem>> sourceProvider;

  public PresenterFactory(PresenterModule module,
      Provider<PlaybackSource<PlaybackItem>> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public PlaybackView<PlaybackItem> get() {
    return providePresenter();
  }

  // Calls the source provider each time, so whether one view is shared depends on that provider;
  // the playlist fragment graph wraps this factory in DoubleCheck. A null result throws
  // NullPointerException.
  public PlaybackView<PlaybackItem> providePresenter() {
    return Preconditions.checkNotNull(
        module.providePresenter(sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterFactory create(PresenterModule module,
      Provider<PlaybackSource<PlaybackItem>> sourceProvider) {
    return new PresenterFactory(module, sourceProvider);
  }
}
