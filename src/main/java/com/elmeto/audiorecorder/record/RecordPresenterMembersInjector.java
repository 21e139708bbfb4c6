package com.elmeto.audiorecorder.record;

import android.content.Context;

import dagger.a_2;

/**
 * Sets the presenter's public context field directly, after construction.
 */
public final class RecordPresenterMembersInjector<V extends RecordingListener> implements a_2<RecordPresenterImpl<V>> {
  public static <V extends RecordingListener> void injectContext(RecordPresenterImpl<V> instance, Context context) {
    instance.context = context;
  }

}
