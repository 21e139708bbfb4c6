package com.a.a.internal;

import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public final class Preconditions {
  /**
   * Throws a NullPointerException carrying the given message when the value is null; otherwise
   * does nothing.
   */
  public static void checkNotNull(Object value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
  }

  /**
   * Compares the current looper with the main looper; on a mismatch it hands the observer a
   * disposable, then an IllegalStateException naming the current thread, and returns false, so
   * callers must return without further work.
   */
  public static boolean checkMainThread(Observer<?> observer) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      observer.onSubscribe(Disposables.empty());
      observer.onError(
          new IllegalStateException("Expected to be called on the main thread but was "
              + Thread.currentThread().getName()));
      return false;
    }
    return true;
  }
}
