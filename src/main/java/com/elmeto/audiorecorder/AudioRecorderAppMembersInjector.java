package com.elmeto.audiorecorder;

import android.app.Activity;
import android.app.Service;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Assigns the package-visible injector fields of the application directly.
 */
public final class AudioRecorderAppMembersInjector implements MembersInjector<AudioRecorderApp> {
  public static void injectActivityInjector(AudioRecorderApp instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(AudioRecorderApp instance, DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }

  // DaggerAppComponent calls the static methods with its dispatchers; there is nothing to inject
  // without them.
  @Override
  public void injectMembers(AudioRecorderApp instance) {
  }
}
