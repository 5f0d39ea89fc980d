package com.sybetra.playsnapp.mvp;

/**
 * Presenter side of a screen's contract: the view is attached while the screen shows it.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
