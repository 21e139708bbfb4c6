/*
 * Keeps the current view and one CompositeDisposable for the subscriptions made while it is
 * attached; detachView ends them and drops the view.
 */
package com.elmeto.audiorecorder.mvp;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions made for it.
 */
public class BasePresenter<V> implements MvpPresenter<V> {

    private final CompositeDisposable disposables;
    private V view;

    public BasePresenter(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    /**
     * Null before attachView and after detachView, so code running after a detach sees null.
     */
    public V getView() {
        return view;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void attachView(V mvpView) {
        view = mvpView;
    }

    /**
     * Ends the subscriptions made for the view, which would otherwise call a view that is gone.
     */
    @Override
    public void detachView() {
        // Unlike dispose, clear leaves the container usable, so the presenter can be attached to a
        // new view later.
        disposables.clear();
        view = null;
    }
}
