package com.a.a.view;

import android.view.View;

import com.a.a.internal.Preconditions;

import io.reactivex.Observable;

/**
 * RxView 是一个提供方便的使用 Rx 风格的方式与 {@link View Views} 一起工作的类.
 */
public final class RxView {
  /**
   * 为指定的 view 创建一个 {@link Observable}，它使用 distinct
   * {@link View.OnClickListener} 每次它已经被订阅，并且在使用前 <code>null</code> 设置监听器
   * 取消订阅
   */
  public static Observable<Object> clicks(View view) {
    // A null view fails here, when clicks() is called, rather than later when something
    // subscribes.
    Preconditions.checkNotNull(view, "view == null");
    return new ViewClickObservable(view);
  }
}
