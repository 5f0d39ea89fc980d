package com.sybetra.playsnapp.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sybetra.playsnapp.PlaySnappy;
import com.sybetra.playsnapp.injection.AppInjection;
import com.sybetra.playsnapp.mvp.MvpPresenter;

/**
 * Fragment base: creates the presenter when attached to its activity. Attaching the view is left
 * to each screen.
 */
public abstract class BaseFragment<P extends MvpPresenter> extends Fragment {
    protected P mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = initPresenter();
    }

    protected abstract P initPresenter();

    protected AppInjection appInjection() {
        return ((PlaySnappy) getActivity().getApplication()).getAppInjection();
    }
}
