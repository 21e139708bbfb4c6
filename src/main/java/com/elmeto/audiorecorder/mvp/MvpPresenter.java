/*
 * A view calls attachView when it is shown and detachView when it goes.
 */
package com.elmeto.audiorecorder.mvp;

/**
 * A presenter that a view attaches to while it is shown and detaches from when it goes.
 */
public interface MvpPresenter<V> {

    void attachView(V mvpView);

    void detachView();
}
