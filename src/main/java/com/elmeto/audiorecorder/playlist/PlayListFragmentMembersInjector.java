/*
 * Writes PlayListFragment's package-private presenter and playbackView fields, which is possible
 * only from this package.
 */
package com.elmeto.audiorecorder.playlist;

import dagger.MembersInjector;

/**
 * Assigns the fragment's presenter and playbackView fields directly.
 */
public final class PlayListFragmentMembersInjector implements MembersInjector<PlayListFragment> {

  @Override
  public void injectMembers(PlayListFragment instance) {
    // No-op: injection goes through the static methods below.
  }

  /**
   * Must have run before PlayListFragment.onCreate, which calls presenter.attach straight away.
   */
  public static void injectPresenter(PlayListFragment instance, PlayListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPlaybackView(PlayListFragment instance,
      PlaybackView<PlaybackItem> playbackView) {
    instance.playbackView = playbackView;
  }
}
