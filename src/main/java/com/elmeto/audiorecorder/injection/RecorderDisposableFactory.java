/*
 * Supplies a CompositeDisposable from RecorderModule for the record fragment graph.
 */
package com.elmeto.audiorecorder.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecorderDisposableFactory implements Factory<CompositeDisposable> {
  private final RecorderModule module;

  public RecorderDisposableFactory(RecorderModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideDisposable();
  }

  // RecorderModule returns a new container on every call, so the fragment graph wraps this in
  // DoubleCheck to share one. A null result throws NullPointerException.
  public CompositeDisposable provideDisposable() {
    return Preconditions.checkNotNull(
        module.provideDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecorderDisposableFactory create(RecorderModule module) {
    return new RecorderDisposableFactory(module);
  }
}
