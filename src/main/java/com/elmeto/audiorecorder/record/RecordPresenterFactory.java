/*
 * Builds RecordPresenterImpl instances for the dependency graph: the constructor takes a
 * CompositeDisposable from one provider, then the context field is set from the other through
 * RecordPresenterMembersInjector.
 */
package com.elmeto.audiorecorder.record;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Every call builds a new presenter.
 */
public final class RecordPresenterFactory<V extends RecordingListener> implements Factory<RecordPresenterImpl<V>> {
  private final Provider<CompositeDisposable> disposablesProvider;
  private final Provider<Context> contextProvider;

  public RecordPresenterFactory(Provider<CompositeDisposable> disposablesProvider, Provider<Context> contextProvider) {

    this.disposablesProvider = disposablesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordPresenterImpl<V> get() {
    return createPresenter();
  }

  public RecordPresenterImpl<V> createPresenter() {
    // Context is set after construction, so the constructor and field initializers must not use
    // it; formatTime reads it only later, when a time is shown.
    RecordPresenterImpl<V> instance = new RecordPresenterImpl<V>(disposablesProvider.get());
    RecordPresenterMembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static <V extends RecordingListener> RecordPresenterFactory<V> create(Provider<CompositeDisposable> disposablesProvider, Provider<Context> contextProvider) {
    return new RecordPresenterFactory<V>(disposablesProvider, contextProvider);
  }
}
