/*
 * Hosts the record ViewPager and handles the RxBus events posted by RecordHomeFragment's buttons,
 * registered in onAttach and unregistered in onDetach. The playback event switches the pager to
 * the given page. The normal event closes the camera on every pager page, pushes
 * RecordNormalFragment over frame_container and gives it a callback that restarts the camera on
 * the current page. The group event shows a toast.
 */
package com.sybetra.playsnapp.ui.record;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.record.normal.RecordNormalFragment;

public class RecordPagerFragment extends Fragment {

  @BindView(R.id.viewPager)
  ViewPager mViewPager;

  /**
   * Created in onViewCreated over the child fragment manager, so the pages are nested in this
   * fragment.
   */
  RecordViewPager mRecordPagerAdapter;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("Record", "onCreate");
    
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    RxBus.get().register(this);
    Log.e("Record", "onAttach");
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v =  inflater.inflate(R.layout.fragment_record_pager, container, false);
    ButterKnife.bind(this, v);
    Log.e("Record", "onCreateView");
    
    return v;
  }

  @Subscribe(tags = { @Tag(RecordHomeFragment.PLAYBACK_CLICK) })
  public void playbackRecordClick(Integer index) {
    // Index 1 is RecordPlaybackFragment in RecordViewPager's page order.
    mViewPager.setCurrentItem(index);
    Log.e("Record", "playbackRecordClick");
    
  }

  @Subscribe(tags = { @Tag(RecordHomeFragment.NORMAL_CLICK) })
  public void regularRecordClick(Integer index) {
    // All pages get a false user-visible hint first, so the pager's camera is released before
    // RecordNormalFragment opens its own.
    mRecordPagerAdapter.closeCamera();

    Log.e("Record", "regularRecordClick");
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    RecordNormalFragment recordRegularFragment = RecordNormalFragment.newInstance();
    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
        R.anim.enter_from_right, R.anim.exit_to_right);
    // add keeps the pager beneath the new fragment, and the back stack entry lets Back remove it
    // again.
    fragmentTransaction.add(R.id.frame_container, recordRegularFragment, RecordNormalFragment.TAG);
    fragmentTransaction.addToBackStack(RecordNormalFragment.TAG).commit();
    // commit only schedules the transaction, so the callback is set before the new fragment's
    // lifecycle methods run.
    recordRegularFragment.setStartCamera(() -> {
      // Reads the current page when the callback fires and sets its user-visible hint to true,
      // which reopens that page's camera.
      mRecordPagerAdapter.startCamera(mViewPager.getCurrentItem());
    });
    
  }

  @Subscribe(tags = { @Tag(RecordHomeFragment.GROUP_CLICK) })
  public void groupRecordClick(Integer index) {
    Log.e("Record", "groupRecordClick");
    Toast toast = Toast.makeText(getActivity(), "This feature will be available in a next release", Toast.LENGTH_LONG);
    toast.show();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The child fragment manager keeps the page fragments owned by this fragment.
    mRecordPagerAdapter = new RecordViewPager(getChildFragmentManager());
    mViewPager.setAdapter(mRecordPagerAdapter);
    Log.e("Record", "onViewCreated");
    
  }

  @Override public void onResume() {
    super.onResume();
    Log.e("Record", "onResume");
    
  }

  public interface CameraStartRecord{
    void shouldStart();
  }

  @Override public void onStop() {
    super.onStop();
    
  }

  @Override public void onDetach() {
    super.onDetach();
    // Pairs with the registration in onAttach.
    RxBus.get().unregister(this);
    Log.e("Record", "onDetach");
    
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    Log.e("Record", "onDestroyView");
    
  }

}
