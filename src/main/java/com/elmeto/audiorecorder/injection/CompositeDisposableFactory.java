/*
 * Supplies a CompositeDisposable from PresenterModule for the playlist fragment's graph, and fails
 * fast on null.
 */
package com.elmeto.audiorecorder.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final PresenterModule module;

  public CompositeDisposableFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideDisposable();
  }

  // Asks the module on every call, and PresenterModule returns a new container each time, so the
  // component wraps this in DoubleCheck to share one per fragment subcomponent.
  public CompositeDisposable provideDisposable() {
    return Preconditions.checkNotNull(
        module.provideDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CompositeDisposableFactory create(PresenterModule module) {
    return new CompositeDisposableFactory(module);
  }
}
