/*
 * Supplies the recording repository on demand by passing the context from its provider to the
 * module's provideAppDao, and rejects a null result.
 */
package com.elmeto.audiorecorder.injection;

import android.content.Context;

import com.elmeto.audiorecorder.db.RecordingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppDaoFactory implements Factory<RecordingRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppDaoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingRepository get() {
    return provideAppDao();
  }

  // Pulls a context from its provider on every call. A null repository from the module throws
  // NullPointerException with the given message instead of being returned.
  public RecordingRepository provideAppDao() {
    return Preconditions.checkNotNull(
        module.provideAppDao(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppDaoFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppDaoFactory(module, contextProvider);
  }
}
