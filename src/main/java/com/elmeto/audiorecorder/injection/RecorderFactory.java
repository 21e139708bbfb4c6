/*
 * Exposes a RecordPresenterImpl as the Recorder of RecordingListener that the record fragment
 * receives, by passing the presenter from its provider to RecorderModule.provideRecorder, which
 * returns it unchanged.
 */
package com.elmeto.audiorecorder.injection;

import com.elmeto.audiorecorder.record.Recorder;
import com.elmeto.audiorecorder.record.RecordPresenterImpl;
import com.elmeto.audiorecorder.record.RecordingListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecorderFactory implements Factory<Recorder<RecordingListener>> {
  private final RecorderModule module;

  private final Provider<RecordPresenterImpl<RecordingListener>> sourceProvider;

  public RecorderFactory(RecorderModule module,
      Provider<RecordPresenterImpl<RecordingListener>> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public Recorder<RecordingListener> get() {
    return provideRecorder();
  }

  // Each call pulls a presenter from sourceProvider, which is not cached in the fragment graph, so
  // the DoubleCheck wrapped around this factory is what keeps one Recorder per graph. A null
  // result throws NullPointerException.
  public Recorder<RecordingListener> provideRecorder() {
    return Preconditions.checkNotNull(
        module.provideRecorder(sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecorderFactory create(RecorderModule module,
      Provider<RecordPresenterImpl<RecordingListener>> sourceProvider) {
    return new RecorderFactory(module, sourceProvider);
  }
}
