package com.sybetra.playsnapp.mvp;

/**
 * Marker for the view side of a screen's contract.
 */
public interface MvpView {
}
