package com.elmeto.audiorecorder;

import android.app.Activity;
import android.app.Service;

import dagger.a_2;
import dagger.android.DispatchingAndroidInjector;

/**
 * Assigns the package-visible injector fields of the application directly.
 */
public final class AudioRecorderAppMembersInjector implements a_2<AudioRecorderApp> {
  public static void injectActivityInjector(AudioRecorderApp instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(AudioRecorderApp instance, DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }
}
