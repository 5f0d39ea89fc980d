package com.sybetra.playsnapp.mvp;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * Holds the attached view and the subscriptions of a presenter. getView() never returns null:
 * while no view is attached it returns a view that does nothing.
 */
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    protected final CompositeDisposable composite = new CompositeDisposable();
    private V mView;
    private V mEmptyView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        composite.clear();
    }

    public V getView() {
        if (mView != null) {
            return mView;
        }
        if (mEmptyView == null) {
            mEmptyView = emptyView();
        }
        return mEmptyView;
    }

    @SuppressWarnings("unchecked")
    private V emptyView() {
        Class<?> viewClass = MvpView.class;
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                viewClass = (Class<?>) argument;
            }
        }
        return (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass},
                (proxy, method, args) -> {
                    // Default value of the return type: null, false or zero.
                    Class<?> r = method.getReturnType();
                    return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
                });
    }
}
