/*
 * Static setters through which the dependency graph hands RecordFragment its context and
 * presenter; injectMembers itself does nothing, so the statics must run before onCreate, which
 * uses presenter.
 */
package com.elmeto.audiorecorder.record;

import android.content.Context;

import dagger.MembersInjector;

public final class RecordFragmentMembersInjector implements MembersInjector<RecordFragment> {
  public static void injectContext(RecordFragment instance, Context context) {
    instance.context = context;
  }

  public static void injectPresenter(RecordFragment instance, Recorder<RecordingListener> presenter) {
    instance.presenter = presenter;
  }

  // DaggerAppComponent calls the static methods with its providers' values.
  @Override
  public void injectMembers(RecordFragment instance) {
  }
}
