/*
 * Turns the seeded PlayListActivity into the Context of the playlist graph by passing the activity
 * from its provider to PlayListContextModule.provideContext.
 */
package com.elmeto.audiorecorder.injection;

import android.content.Context;

import com.elmeto.audiorecorder.activities.PlayListActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayListContextFactory implements Factory<Context> {
  private final PlayListContextModule module;

  private final Provider<PlayListActivity> activityProvider;

  public PlayListContextFactory(PlayListContextModule module,
      Provider<PlayListActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  // Nothing is cached here: each call rereads the activity and asks the module, so the activity
  // subcomponent wraps this in DoubleCheck. A null context throws NullPointerException.
  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PlayListContextFactory create(PlayListContextModule module,
      Provider<PlayListActivity> activityProvider) {
    return new PlayListContextFactory(module, activityProvider);
  }
}
