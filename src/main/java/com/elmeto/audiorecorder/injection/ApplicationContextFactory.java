/*
 * Turns a provider of the Application into a provider of Context by routing each request through
 * the module's provideContext.
 */
package com.elmeto.audiorecorder.injection;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationContextFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  // Nothing is cached here: each call reads the application from its provider and asks the module
  // again, so the component wraps this factory in DoubleCheck to keep one context. A null context
  // throws NullPointerException.
  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationContextFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ApplicationContextFactory(module, applicationProvider);
  }
}
