/*
 * Turns clicks on one view into an Observable: each subscription made on the main thread installs
 * its own ClickListener, which emits ClickNotification.INSTANCE for every click and clears the
 * view's click listener on dispose. A view holds one click listener, so a later subscription
 * replaces an earlier one's.
 */
package com.a.a.view;

import android.view.View;

import com.a.a.internal.ClickNotification;
import com.a.a.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class ViewClickObservable extends Observable<Object> {
  private final View view;

  ViewClickObservable(View view) {
    this.view = view;
  }

  @Override protected void subscribeActual(Observer<? super Object> observer) {
    // On a wrong thread checkMainThread has already sent onSubscribe and onError, so the
    // subscription must end here.
    if (!Preconditions.checkMainThread(observer)) {
      return;
    }
    ClickListener listener = new ClickListener(view, observer);
    // The observer gets its disposable before the listener is set, so it can dispose before any
    // click arrives.
    observer.onSubscribe(listener);
    view.setOnClickListener(listener);
  }

  static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
    private final View view;
    private final Observer<? super Object> observer;

    ClickListener(View view, Observer<? super Object> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override public void onClick(View v) {
      // Clicks are forwarded only while isDisposed() returns false.
      if (!isDisposed()) {
        observer.onNext(ClickNotification.INSTANCE);
      }
    }

    // Removes the click listener once the subscription is disposed
    @Override protected void onDispose() {
      view.setOnClickListener(null);
    }
  }
}
