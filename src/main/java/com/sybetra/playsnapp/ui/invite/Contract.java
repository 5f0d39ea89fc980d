/*
 * Pairs the invite screen's view, which receives the contact rows to show, with its presenter.
 */
package com.sybetra.playsnapp.ui.invite;

import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.List;

final class Contract {

    interface View extends MvpView {

        void show(List<ContactItem> contacts);
    }

    interface Presenter extends MvpPresenter<View> {
    }
}
