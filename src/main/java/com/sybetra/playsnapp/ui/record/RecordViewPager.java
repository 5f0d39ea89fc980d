/*
 * Pager adapter over a fixed list of record pages: home at 0 and playback at 1. getItem clamps
 * out-of-range positions to the nearest page. closeCamera and startCamera switch cameras by
 * setting the pages' user-visible hint, which the pages use to close or reopen their camera.
 */
package com.sybetra.playsnapp.ui.record;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.sybetra.playsnapp.ui.record.normal.RecordNormalFragment;
import com.sybetra.playsnapp.ui.record.playback.RecordPlaybackFragment;

import java.util.Stack;

final class RecordViewPager extends FragmentPagerAdapter {
  /**
   * Used as a list; peek returns the last page added, here the playback page.
   */
  Stack<Fragment> mFragments = new Stack<>();
  public RecordViewPager(FragmentManager fm) {
    super(fm);
    mFragments.add(RecordHomeFragment.newInstance());
    mFragments.add(RecordPlaybackFragment.newInstance());
  }

  @Override
  public Fragment getItem(int position) {
    // Example: position -1 gives page 0 and position 5 gives page 1.
    if (position < 0 ) position = 0;
    if (position >= mFragments.size()) {
      position = mFragments.size() - 1;
    }
    return mFragments.get(position);
  }

  @Override
  public int getItemPosition(Object object) {
    // With only the two pages added in the constructor the top is the playback page, so this
    // returns POSITION_UNCHANGED and the pages are kept.
    return object instanceof RecordPlaybackFragment && mFragments.peek() instanceof RecordNormalFragment
        ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED;
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  public void closeCamera() {
    for (Fragment fragment :
        mFragments) {
      fragment.setUserVisibleHint(false);
    }
  }

  public void startCamera(int currentItem) {
    // Unlike getItem this does not clamp, so currentItem must be a valid page index.
    mFragments.get(currentItem).setUserVisibleHint(true);
  }
}
