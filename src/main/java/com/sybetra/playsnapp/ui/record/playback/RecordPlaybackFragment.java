/*
 * A camera recording page: it opens the camera preview while the page is visible and its surface
 * exists, lets the user pick a clip length of 5 to 60 seconds in 5-second steps, and passes that
 * length in milliseconds to the presenter when the record button is tapped or a "VolumeBroadcast"
 * arrives. The presenter then drives the view through the Contract.View methods here: chronometer
 * control, swapping the stop and clips buttons, the loading dialog and the checkmark overlay.
 * mVideoLen is written by the picker and read at record time. onCreate must fill mNumbersToPick
 * before onCreateView hands it to the picker.
 */
package com.sybetra.playsnapp.ui.record.playback;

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
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.record.RecordBaseFragment;
import com.shawnlin.numberpicker.NumberPicker;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class RecordPlaybackFragment extends RecordBaseFragment<Contract.Presenter> implements TextureView.SurfaceTextureListener,
    Contract.View {

  @BindView(R.id.numberPicker) NumberPicker mNumberPicker;
  @BindView(R.id.stopImageView) ImageView mStopImageView;
  /**
   * Selected clip length in seconds, kept in step with the picker index; it starts at 5, the first
   * entry.
   */
  private int mVideoLen;
  /**
   * Picker labels "5", "10", … "60". Each label is parsed back to seconds, so every entry must be
   * a plain integer string.
   */
  private String[] mNumbersToPick;

  // Our handler for received Intents. This will be called whenever an Intent
  // with an action named "VolumeBroadcast" is broadcasted.
  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A volume broadcast goes through the same path as tapping the record button.
      cameraStartStop();
    }
  };

  private void cameraStartStop() {
    playsnapClick();
  }

  public static RecordPlaybackFragment newInstance() {
    // The Bundle is empty, so getArguments() is non-null but carries nothing that onCreate reads.
    RecordPlaybackFragment fragment = new RecordPlaybackFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
    mNumbersToPick = generateStringArray(60);
    // With 60 this reads "5", matching the picker's starting index 0.
    mVideoLen = Integer.parseInt(mNumbersToPick[0]);
  }

  @Override
  protected int layoutId() {
    return R.layout.fragment_record_playback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    mNumberPicker.setMinValue(0);
    // The picker works on indices 0 to 11 and shows the strings at those indices. Wrapping is off,
    // so scrolling past 60 does not jump back to 5.
    mNumberPicker.setMaxValue(mNumbersToPick.length - 1);
    mNumberPicker.setWrapSelectorWheel(false);
    mNumberPicker.setDisplayedValues(mNumbersToPick);
    mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is an index, not seconds: index 3 gives "20", so 20 seconds.
        mVideoLen = Integer.parseInt(mNumbersToPick[newVal]);
      }
    });
    mNumberPicker.setValue(0);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Pairs with the unregistration in onPause; a page not shown registers in setUserVisibleHint.
    if (getUserVisibleHint()) {
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(mMessageReceiver, new IntentFilter("VolumeBroadcast"));
    }
  }

  /**
   * Builds labels at 5-second steps up to seconds. For 60 the length is 60/5 = 12, holding 5
   * through 60. A value that is not a multiple of 5, such as 62, still stops at 60. Anything under
   * 5 gives an empty array, which onCreate cannot index.
   */
  private String[] generateStringArray(int seconds) {

    String[] strings = new String[seconds / 5];
    int j = 0;

    for (int i = 5; i <= seconds; i += 5) {
      strings[j] = String.valueOf(i);
      j++;
    }

    return strings;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume and setUserVisibleHint, so volume broadcasts cannot
    // start a recording while paused.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    //remove this condition if want to do preview when fragment not visible to user
    if (getView() != null && mCameraFacade.isOpened() && !isVisibleToUser) {
      // The preview is stopped before the camera is closed. Dropping the receiver keeps a hidden
      // page from reacting to volume broadcasts.
      mCameraFacade.stopPreview();
      mCameraFacade.close();
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    //remove this condition if want to do preview when fragment not visible to user
    if (getView() != null && !mCameraFacade.isOpened() && isVisibleToUser) {
      onSurfaceTextureAvailable(mPreview.getSurfaceTexture(), mPreview.getWidth(),
          mPreview.getHeight());

      //listen for broadcasted messages
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(mMessageReceiver, new IntentFilter("VolumeBroadcast"));
    }
  }

  //region Camera facade
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // These guards let both the texture callback and setUserVisibleHint call this method without
    // opening the camera twice or opening it for a hidden page.
    if (getView() != null && getUserVisibleHint() && !mCameraFacade.isOpened()) {
      mCameraFacade.open();
      mCameraFacade.startPreview(mPreview);
      // The picker is faded in only once the preview has started.
      mNumberPicker.animate().alpha(1.0f);
    }
  }
  //endregion

  //region ON CLICK

  @OnClick(R.id.switchImageview) void switchCamera() {
    // rotationBy adds to the current angle, so each tap turns the icon a further half turn.
    mSwitchImageView.animate()
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .rotationBy(-180f);

    mCameraFacade.switchCamera();
  }

  @OnClick(R.id.playsnapImageView) void playsnapClick() {
    // For example, a 15-second pick sends 15000 to the presenter.
    mPresenter.playsnapClick(convertSecToMs(mVideoLen));
  }

  private int convertSecToMs(int secondsOriginal) {
    // The largest pick, 60, gives 60000, well inside int range.
    return secondsOriginal * 1000;
  }

  @Override @OnClick(R.id.stopImageView) public void stopRecording() {
    // A trim that fails or keeps nothing ends here, with the loading dialog still up.
    if (progressBar != null) {
      progressBar.cancel();
    }
    showClipsHideStop();
    mChronometer.stop();
    // Setting the base to now makes the chronometer show zero again.
    mChronometer.setBase(SystemClock.elapsedRealtime());
    mPresenter.stopRecording();
  }

  public void showClipsHideStop() {
    // Each setListener call replaces the animator's previous listener. An older start or end
    // action on the same view therefore cannot fire after the other button-swap method runs.
    mStopImageView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE is applied at the end of the fade so the button stops taking taps only after it has
        // faded out.
        mStopImageView.setVisibility(View.GONE);
      }
    });
    mClipsImageView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mClipsImageView.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override public void showLoading() {
    // A new dialog is made on each call and kept in progressBar, so showCheckmark or stopRecording
    // can close it. It cannot be cancelled, so the user cannot dismiss it.
    progressBar = new ProgressDialog(getContext());
    progressBar.setIndeterminate(true);
    progressBar.setCancelable(false);
    progressBar.show();
  }

  @Override public void showCheckmark() {
    // This expects showLoading to have run first; otherwise progressBar is null here.
    progressBar.cancel();
    overlayCheck.setVisibility(View.VISIBLE);
    overlayBackground.setVisibility(View.VISIBLE);

    // The timer fires off the main thread, so observeOn moves the hiding of the overlay back to
    // the main thread after 1.2 seconds.
    Completable.timer(1200, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action() {
      @Override public void run() throws Exception {
        overlayCheck.setVisibility(View.GONE);
        overlayBackground.setVisibility(View.GONE);
      }
    });
  }

  @Override public void startChronometer() {
    mChronometer.setBase(SystemClock.elapsedRealtime());
    mChronometer.start();
  }

  @Override public void pauseChronometer() {
    mChronometer.stop();
  }

  @Override public void resumeChronometer() {
    // The base set in startChronometer is kept, so the shown time is still measured from that
    // original start.
    mChronometer.start();
  }

  @Override public void showStopHideClips() {
    mStopImageView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // VISIBLE is set when the animation starts so the fade-in can actually be seen.
        mStopImageView.setVisibility(View.VISIBLE);
      }
    });
    mClipsImageView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mClipsImageView.setVisibility(View.GONE);
      }
    });
  }
  //endregion

  @Override protected Contract.Presenter initPresenter() {
    // The presenter is stored and attached before being returned, so it can already call back into
    // this view.
    mPresenter = new Presenter();
    mPresenter.attachView(this);
    return mPresenter;
  }
}
