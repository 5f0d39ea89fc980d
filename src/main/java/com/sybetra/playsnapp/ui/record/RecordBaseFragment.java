/*
 * Abstract base for the camera record screens: it inflates the subclass layout, binds its views
 * with ButterKnife and drives a CameraFacade from the preview TextureView's surface callbacks. The
 * facade is created in onAttach and then handed in onCreateView to both the zoom bar listener and
 * the presenter, so all three act on one camera. The camera opens when the surface becomes
 * available, or in onResume if it already is, and only while the view exists and the user-visible
 * hint is true. onPause first stops any recording through the presenter, then stops the preview
 * and closes the camera.
 */
package com.sybetra.playsnapp.ui.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.sybetra.camera.CameraFacade;
import com.sybetra.camera.ui.AutoFitTextureView;
import com.sybetra.camera.ui.ZoomSeekBar;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.clips.ClipsFragment;

/**
 * Base for the record screens. It owns the CameraFacade and opens the preview once the TextureView
 * surface is ready. P must satisfy both presenter types, as the record calls go to mPresenter too.
 */
public abstract class RecordBaseFragment<P extends MvpPresenter & RecordContract.BaseRecordPresenter>
    extends BaseFragment<P>
    implements TextureView.SurfaceTextureListener {

  /**
   * getEnclosingClass of an anonymous class declared here is always RecordBaseFragment, so
   * subclasses inherit this same fully qualified name as their TAG.
   */
  public final static String TAG = new Object(){}.getClass().getEnclosingClass().getName();

  /**
   * Shared with the presenter and the ZoomSeekBar listener; assigning a new facade after
   * onCreateView would leave those two holding the old one.
   */
  protected CameraFacade mCameraFacade;
  protected ProgressDialog progressBar;

  @BindView(R.id.previewTextureView)
  public AutoFitTextureView mPreview;

  @BindView(R.id.zoomSeekBar)
  public VerticalSeekBar mZoomSeekBar;

  @BindView(R.id.switchImageview)
  public ImageView mSwitchImageView;

  @BindView(R.id.playsnapImageView)
  public ImageView mPlayImageView;

  @BindView(R.id.myClipsImageView)
  public ImageView mClipsImageView;

  @BindView(R.id.chronometer)
  public Chronometer mChronometer;


  @BindView(R.id.overlayCheck)
  public ImageView overlayCheck;

  @BindView(R.id.overlay_background)
  public ImageView overlayBackground;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Created here rather than in onCreateView because onCreateView passes it on at once and needs
    // it to exist already.
    mCameraFacade = new CameraFacade(this);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(layoutId(), container, false);
    ButterKnife.bind(this, view);
    // Registered before the view is returned, so the first onSurfaceTextureAvailable for the new
    // surface reaches this fragment.
    mPreview.setSurfaceTextureListener(this);

    // setSplitTrack exists only from API 21, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mZoomSeekBar.setSplitTrack(true);
    }

    mZoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBar(mCameraFacade));
    // The presenter gets the same facade, so its start and stop recording calls act on the camera
    // this fragment opens and closes.
    mPresenter.setCameraFacade(mCameraFacade);
    mClipsImageView.setVisibility(View.VISIBLE);
    return view;
  }
  public void onResume() {
    super.onResume();
    // A surface that stayed available fires no new callback, so the camera onPause closed opens here.
    if (mPreview.isAvailable()) {
      onSurfaceTextureAvailable(mPreview.getSurfaceTexture(), mPreview.getWidth(), mPreview.getHeight());
    }
  }

  @Override public void onPause() {
    super.onPause();

    // Recording is stopped before the camera is closed, so it ends while the camera it uses is
    // still open.
    if (mCameraFacade.isRecording()) {
      mPresenter.stopRecording();
    }
    if (mCameraFacade.isOpened()) {
      mCameraFacade.stopPreview();
      mCameraFacade.close();
    }
  }

  /**
   * The returned layout must contain every view id bound in this class, because each lookup is a
   * required one and throws when the id is missing.
   */
  @LayoutRes protected abstract int layoutId();

  @OnClick(R.id.myClipsImageView)
  void myClipsImageViewClick() {

    // Replaces whatever is shown in frame_container and adds it to the back stack, so Back returns
    // to the record screen.
    Fragment clipsFragment = new ClipsFragment();
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction trans = fragmentManager.beginTransaction();
    trans.replace(R.id.frame_container, clipsFragment);
    trans.addToBackStack("ClipsFragment");
    trans.commit();
  }

  @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Off-screen pager pages have a false user-visible hint, so they keep the camera closed; an
    // open camera is closed first so a second call, from onResume and from the callback, never
    // opens it twice.
    if (getView() != null && this.getUserVisibleHint()) {
      if (mCameraFacade.isOpened()) {
        mCameraFacade.close();
      }
      mCameraFacade.open();
      mCameraFacade.startPreview(mPreview);
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

}
