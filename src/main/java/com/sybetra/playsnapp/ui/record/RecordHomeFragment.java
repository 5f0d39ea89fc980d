/*
 * Home page of the record pager: a live camera preview behind three record mode buttons and a menu
 * button that toggles the navigation drawer. Each mode button posts a tagged RxBus event with a
 * page index that RecordPagerFragment subscribes to. The camera opens from
 * onSurfaceTextureAvailable once camera, audio and storage permissions are granted, and closes on
 * pause, when the pager hides the page and around a configuration change. onResume,
 * setUserVisibleHint and onConfigurationChanged reopen it by calling that callback directly. The
 * RxBus registration lasts from onCreate to onDestroy.
 */
package com.sybetra.playsnapp.ui.record;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.sybetra.camera.CameraFacade;
import com.sybetra.camera.ui.AutoFitTextureView;
import com.sybetra.playsnapp.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class RecordHomeFragment extends Fragment implements TextureView.SurfaceTextureListener {
  /**
   * Created in onCreateView and replaced in onConfigurationChanged; the getView checks in
   * setUserVisibleHint ensure it is set before it is used there.
   */
  CameraFacade mCameraFacade;
  // Set when onPause closes the camera, so onResume reopens just that one and asks for no permission.
  private boolean mClosedOnPause;

  /**
   * RecordPagerFragment subscribes by these exact strings, so renaming one value stops that
   * button's event from arriving.
   */
  public final static String NORMAL_CLICK = "NORMAL_RECORD_CLICK";
  public final static String PLAYBACK_CLICK = "PLAYBACK_RECORD_CLICK";
  public final static String GROUP_CLICK = "GROUP_RECORD_CLICK";

  @BindView(R.id.previewTextureView)
  AutoFitTextureView mPreview;

  @BindView(R.id.hamburger)
  ImageButton menuIcon;


  public static RecordHomeFragment newInstance() {
    RecordHomeFragment fragment = new RecordHomeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RxBus.get().register(this);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_record_home, container, false);
    ButterKnife.bind(this, view);

    // A new facade per view, bound to this fragment.
    mCameraFacade = new CameraFacade(this);
    mPreview.setSurfaceTextureListener(this);

    // Toggles the activity's drawer at the start edge: closes it when it is open, opens it
    // otherwise.
    menuIcon.setOnClickListener(v -> {
      DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
      if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
        drawer.closeDrawer(Gravity.START | Gravity.LEFT);
      } else {
        drawer.openDrawer(Gravity.START | Gravity.LEFT);
      }
    });

    return view;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The old facade releases its camera, and the new one opens it on the surface that stays.
    boolean opened = mCameraFacade.isOpened();
    if (opened) {
      mCameraFacade.stopPreview();
      mCameraFacade.close();
    }
    // Any orientation other than landscape or portrait keeps the closed facade.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      mCameraFacade = new CameraFacade(this);
      mPreview.setSurfaceTextureListener(this);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      mCameraFacade = new CameraFacade(this);
      mPreview.setSurfaceTextureListener(this);
    }
    if (opened) {
      // The view is kept across the change, so the existing surface fires no new callback and the
      // open is started here.
      onSurfaceTextureAvailable(mPreview.getSurfaceTexture(), mPreview.getWidth(), mPreview.getHeight());
    }
  }


  @Override public void onResume() {
    super.onResume();
    // A surface that stayed available fires no new callback, so the camera onPause closed opens here.
    if (mClosedOnPause && mPreview.isAvailable()) {
      onSurfaceTextureAvailable(mPreview.getSurfaceTexture(), mPreview.getWidth(), mPreview.getHeight());
    }
    // Cleared whether or not the camera reopened, so a later resume without a closing pause opens
    // nothing.
    mClosedOnPause = false;
  }


  @OnClick(R.id.playbackRecordButton)
  void playbackRecordClick() {
    // Index 1 is the playback page in RecordViewPager, which RecordPagerFragment switches to; the
    // indices 2 and 3 below are not used by their handlers.
    RxBus.get().post(PLAYBACK_CLICK, 1);
  }

  @OnClick(R.id.normalRecordButton)
  void normalRecordClick() {
    RxBus.get().post(NORMAL_CLICK, 2);
  }

  @OnClick(R.id.groupRecordButton)
  void groupRecordClick() {
    RxBus.get().post(GROUP_CLICK, 3);
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onPause() {
    super.onPause();

    if (mCameraFacade.isOpened()) {
      mCameraFacade.stopPreview();
      mCameraFacade.close();
      // Set only when a camera was actually open, so onResume reopens only that one.
      mClosedOnPause = true;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate.
    RxBus.get().unregister(this);
  }

  /**
   * Called by the pager and by RecordViewPager.closeCamera and startCamera; before the view exists
   * nothing happens. Example: swiping to the playback page passes false and closes the camera,
   * swiping back passes true and reopens it through the permission request.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (getView() != null && mCameraFacade.isOpened() && !isVisibleToUser) {
      mCameraFacade.stopPreview();
      mCameraFacade.close();
    }
    if (getView() != null && !mCameraFacade.isOpened() && isVisibleToUser) {
      onSurfaceTextureAvailable(mPreview.getSurfaceTexture(), mPreview.getWidth(), mPreview.getHeight());
    }

  }


  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Each call asks for the permissions again; granted is true only if all three are granted,
    // otherwise the camera stays closed, and an error is only printed.
    new RxPermissions(getActivity())
        .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(granted -> {
              if (granted) {
                mCameraFacade.open();
                mCameraFacade.startPreview(mPreview);
              }
            },
            throwable -> {
              throwable.printStackTrace();
            });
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
