/*
 * Shows the following feed as an endless vertical list: onCreateView builds the list and asks the
 * presenter for page 1, a scroll listener requests later pages, and the presenter sends results
 * back through populateVideosList, refreshApp and showMessageDialog. The adapter is built over
 * videosList, which the fragment appends to, removes from and clears. Toro is attached for the
 * fragment's lifetime and registered on the list only while the fragment is resumed.
 */
package com.sybetra.playsnapp.ui.following;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.networking.video.VideoService;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.discover.DiscoverAdapter;
import com.sybetra.playsnapp.utils.EndlessRecyclerViewScrollListener;

import im.ene.toro.Toro;

import java.util.ArrayList;

/**
 * Endless list of the videos of followed users, on the Discover screen's layout and rows.
 */
public class FollowingFragment extends BaseFragment<FollowingContract.Presenter>
    implements FollowingContract.View {

  @BindView(R.id.toolbar_search) SearchView search;
  @BindView(R.id.discover_clips_list_view) RecyclerView videosListView;
  @BindView(R.id.toolbar_title) TextView title;

  private DiscoverAdapter adapter;
  /**
   * Lives as long as the fragment instance, so it outlasts a recreated view; onCreateView clears
   * it before reloading page 1.
   */
  private ArrayList<Video> videosList = new ArrayList<>();
  private EndlessRecyclerViewScrollListener scrollListener;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with Toro.detach in onDestroy.
    Toro.attach(getActivity());
  }

  @Override protected FollowingContract.Presenter initPresenter() {
    // The cast requires the host activity to be a BaseActivity.
    VideoService videoService =
        ((BaseActivity) getActivity()).getRetrofit().create(VideoService.class);
    return new FollowingPresenter(videoService, this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_discover, container, false);
    ButterKnife.bind(this, view);

    // The layout is shared with the Discover screen, so the title is set here and the search
    // field, unused in this feed, is hidden.
    title.setText("Following");
    search.setVisibility(View.GONE);

    // Without this clear, a recreated view would load page 1 again on top of the videos already
    // held.
    videosList.clear();
    adapter = new DiscoverAdapter(getActivity(), videosList, mPresenter);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    videosListView.setLayoutManager(llm);
    videosListView.setAdapter(adapter);
    videosListView.setHasFixedSize(true);

    // The first page is 1; the same page size of 20 is used for later pages and for refresh.
    mPresenter.getVideos(1, 20);
    scrollListener = new EndlessRecyclerViewScrollListener(llm) {
      @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        mPresenter.getVideos(page, 20);
      }
    };
    videosListView.addOnScrollListener(scrollListener);
    return view;
  }

  @Override public void showMessageDialog(String text) {
    new AlertDialog.Builder(getActivity()).setMessage(text).setNegativeButton("OK", null)
        .setCancelable(true)
        .show();
  }

  @Override public void showMessageDialog(@StringRes int text) {
    new AlertDialog.Builder(getActivity()).setMessage(text).setNegativeButton("OK", null)
        .setCancelable(true)
        .show();
  }

  @Override public void refreshApp(Video video) {
    // Removes the first element equal to video, then redraws the list.
    videosList.remove(video);
    adapter.notifyDataSetChanged();
  }

  @Override public void setLoadingIndicator(boolean active) {

  }

  @Override public void populateVideosList(ArrayList<Video> videoArrayList) {
    // Appends rather than replaces, since each call carries one further page.
    videosList.addAll(videoArrayList);
    adapter.notifyDataSetChanged();
  }

  @Override public void onDestroy() {
    Toro.detach(getActivity());
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    Toro.register(videosListView);
  }

  @Override public void onPause() {
    // Unregisters before super.onPause, mirroring onResume, where registration follows
    // super.onResume.
    Toro.unregister(videosListView);
    super.onPause();
  }

  /**
   * The list is emptied and the scroll listener reset before page 1 is requested, so loading
   * starts again from the first page instead of continuing from the old one.
   */
  @OnClick(R.id.toolbar_refresh) void clickRefreshIcon() {
    videosList.clear();
    adapter.notifyDataSetChanged();
    scrollListener.resetState();
    mPresenter.getVideos(1, 20);
  }

  @OnClick(R.id.toolbar_hambuger) void clickMenuIcon() {
    // The drawer belongs to the activity's layout, so the host must have a drawer_layout view;
    // each click toggles it from the start edge.
    DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      drawer.openDrawer(Gravity.START);
    }
  }
}
