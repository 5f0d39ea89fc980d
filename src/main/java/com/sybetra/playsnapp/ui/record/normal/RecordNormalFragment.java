/*
 * Hosts the plain recording screen: taps on the record image, or local broadcasts with action
 * "RecordNormalFragment", go to the presenter, which toggles the camera and calls back the view
 * methods here to swap icons, fade the switch-camera button, run the chronometer and show a
 * loading dialog then a checkmark overlay. The presenter is created and attached in initPresenter,
 * and the receiver is live only between onResume and onPause. When the fragment is removed, an
 * optional pager listener is notified in onStop.
 */
package com.sybetra.playsnapp.ui.record.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.OnClick;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.record.RecordBaseFragment;
import com.sybetra.playsnapp.ui.record.RecordPagerFragment;
import com.squareup.picasso.Picasso;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class RecordNormalFragment extends RecordBaseFragment<Contract.Presenter>
        implements TextureView.SurfaceTextureListener, Contract.View {

    private RecordPagerFragment.CameraStartRecord mRecordStart;

    /**
     * Each matching broadcast acts exactly like a tap on the record image, so it starts recording
     * when idle and stops it when recording.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cameraStartStop();
        }
    };

    private void cameraStartStop() {
        playsnapClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and dropped on pause so a broadcast arriving while the screen is
        // not in front is not handled.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter("RecordNormalFragment"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    public static RecordNormalFragment newInstance() {
        Bundle args = new Bundle();
        RecordNormalFragment fragment = new RecordNormalFragment();
        // Arguments are an empty bundle; no state is passed in.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_record_normal;
    }

    @Override
    protected Contract.Presenter initPresenter() {
        Presenter presenter = new Presenter();
        // The view is attached before the presenter is returned, so presenter callbacks can reach
        // this fragment right away.
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Notifies the pager listener when this screen is removed (not when the app only goes to
        // the background), and only if one was set through setStartCamera.
        if (mRecordStart != null && isRemoving()) {
            mRecordStart.shouldStart();
        }
    }

    @OnClick(R.id.switchImageview)
    void switchCamera() {
        // Rotation is relative, so each tap adds another half turn counterclockwise instead of
        // toggling between two angles.
        mSwitchImageView.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .rotationBy(-180);
        mCameraFacade.switchCamera();
    }

    @OnClick(R.id.playsnapImageView)
    void playsnapClick() {
        mPresenter.playsnapClick();
    }

    public void stopRecording() {
        Picasso.with(getContext()).load(R.drawable.ic_fara_cerc).into(mPlayImageView);
        // The button becomes visible as the fade-in starts, reversing the GONE set at the end of
        // the fade-out in showSaveButtonHideSwitch.
        mSwitchImageView.animate().alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSwitchImageView.setVisibility(View.VISIBLE);
            }
        });
        mChronometer.stop();
        // Resetting the base to now makes the stopped chronometer read zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mPresenter.stopRecording();
    }

    public void showLoading() {
        // show loading dialog
        progressBar = new ProgressDialog(getContext());
        progressBar.setIndeterminate(true);
        // Not cancelable, so the dialog stays until showCheckmark cancels it.
        progressBar.setCancelable(false);
        progressBar.show();
    }

    public void showCheckmark() {
        // Relies on the dialog created by showLoading; the plain-recording presenter calls
        // showLoading before this.
        progressBar.cancel();
        overlayCheck.setVisibility(View.VISIBLE);
        overlayBackground.setVisibility(View.VISIBLE);

        // Hides the overlay again after 1200 ms; the timer fires off the main thread, so the
        // result is moved back before views are touched.
        Completable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    overlayCheck.setVisibility(View.GONE);
                    overlayBackground.setVisibility(View.GONE);
                });
    }

    public void startChronometer() {
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
    }

    public void showSaveButtonHideSwitch() {
        Picasso.with(getContext()).load(R.drawable.ic_savebutton).fit().into(mPlayImageView);
        // The button becomes GONE only after the 200 ms fade ends, so the fade itself stays
        // visible.
        mSwitchImageView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSwitchImageView.setVisibility(View.GONE);
            }
        });
    }

    public void setStartCamera(RecordPagerFragment.CameraStartRecord recordStart){
        // Stored for onStop; if it stays null, nothing is notified.
        mRecordStart = recordStart;
    }
}
