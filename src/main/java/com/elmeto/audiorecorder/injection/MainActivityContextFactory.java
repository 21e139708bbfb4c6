/*
 * Turns the seeded MainActivity into the Context of the main activity's graph by calling
 * MainActivityContextModule.provideContext with the activity from its provider.
 */
package com.elmeto.audiorecorder.injection;

import android.content.Context;

import com.elmeto.audiorecorder.activities.MainActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivityContextFactory implements Factory<Context> {
  private final MainActivityContextModule module;

  private final Provider<MainActivity> activityProvider;

  public MainActivityContextFactory(MainActivityContextModule module,
      Provider<MainActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  // Reads the activity and asks the module on every call, so the activity subcomponent wraps this
  // in DoubleCheck. A null result throws NullPointerException with the given message.
  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MainActivityContextFactory create(MainActivityContextModule module,
      Provider<MainActivity> activityProvider) {
    return new MainActivityContextFactory(module, activityProvider);
  }
}
