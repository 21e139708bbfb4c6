package com.elmeto.audiorecorder.record;

import android.content.Context;

import dagger.a_2;

/**
 * Assigns the fragment's public context and presenter fields directly.
 */
public final class RecordFragmentMembersInjector implements a_2<RecordFragment> {
  public static void injectContext(RecordFragment instance, Context context) {
    instance.context = context;
  }

  public static void injectPresenter(RecordFragment instance, Recorder<RecordingListener> presenter) {
    instance.presenter = presenter;
  }

}
