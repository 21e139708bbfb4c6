/*
 * Static setter for the presenter's context field; injectMembers is empty, so the context comes
 * only from injectContext, which formatTime needs before any time is shown.
 */
package com.elmeto.audiorecorder.record;

import android.content.Context;

import dagger.MembersInjector;

public final class RecordPresenterMembersInjector<V extends RecordingListener> implements MembersInjector<RecordPresenterImpl<V>> {
  public static <V extends RecordingListener> void injectContext(RecordPresenterImpl<V> instance, Context context) {
    instance.context = context;
  }

  // RecordPresenterFactory calls injectContext with its provider's value.
  @Override
  public void injectMembers(RecordPresenterImpl<V> instance) {
  }
}
