/*
 * Sets MainActivity's fragment injector from outside the class, which works only from this package
 * because the field is package-private.
 */
package com.elmeto.audiorecorder.activities;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Assigns the activity's package-visible fragment injector directly.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  /**
   * Only this method fills the field; injectMembers leaves the instance unchanged.
   */
  public static void injectFragmentInjector(MainActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }

  // DaggerAppComponent calls the static method with the dispatcher it builds.
  @Override
  public void injectMembers(MainActivity instance) {
  }
}
