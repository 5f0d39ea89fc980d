/*
 * Binds the two click targets of RecordNormalFragment: the constructor looks up the switch-camera
 * and record views, failing with the quoted method name if either is absent, and forwards their
 * clicks to switchCamera and playsnapClick; unbind undoes this.
 */
package com.sybetra.playsnapp.ui.record.normal;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.record.RecordBaseFragment_ViewBinding;

public class RecordNormalFragment_ViewBinding<T extends RecordNormalFragment> extends RecordBaseFragment_ViewBinding<T> {

    private View switchImageViewView;
    private View playsnapImageViewView;

    @UiThread
    public RecordNormalFragment_ViewBinding(T target, View source) {
        super(target, source);
        View view = Utils.findRequiredView(source, R.id.switchImageview, "method 'switchCamera'");
        switchImageViewView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a quick double tap does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.playsnapImageView, "method 'playsnapClick'");
        playsnapImageViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playsnapClick();
            }
        });
    }

    @Override
    public void unbind() {
        super.unbind();
        // Listeners are cleared and references nulled after super.unbind so the views no longer
        // call into the binding or are held by it.
        switchImageViewView.setOnClickListener(null);
        switchImageViewView = null;
        playsnapImageViewView.setOnClickListener(null);
        playsnapImageViewView = null;
    }
}
