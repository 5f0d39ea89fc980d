/*
 * Shows the discover feed as a vertical, paged list of videos that Toro can play. onCreateView
 * binds the views, builds the adapter over the fragment's list, asks the presenter for page 1 of
 * 20, and adds an endless-scroll listener that requests further pages. The presenter answers
 * through populateVideosList, which appends a page, and refreshApp, which drops a blocked video.
 * Toro is attached to the activity in onCreate and detached in onDestroy, and the list is
 * registered with it only between onResume and onPause.
 */
package com.sybetra.playsnapp.ui.discover;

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
import com.sybetra.playsnapp.utils.EndlessRecyclerViewScrollListener;

import im.ene.toro.Toro;

import java.util.ArrayList;

public class DiscoverFragment extends BaseFragment<DiscoverContract.Presenter>
    implements DiscoverContract.View {

  @BindView(R.id.toolbar_search) SearchView search;
  @BindView(R.id.discover_clips_list_view) RecyclerView videosListView;
  @BindView(R.id.toolbar_title) TextView title;

  private DiscoverAdapter adapter;
  private ArrayList<Video> videosList = new ArrayList<>();
  private View view;
  private EndlessRecyclerViewScrollListener scrollListener;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with Toro.detach in onDestroy; it runs before onResume, where the list is registered.
    Toro.attach(getActivity());
  }

  @Override protected DiscoverContract.Presenter initPresenter() {
    // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
    VideoService videoService =
        ((BaseActivity) getActivity()).getRetrofit().create(VideoService.class);
    return new DiscoverPresenter(videoService, this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    view = inflater.inflate(R.layout.fragment_discover, container, false);
    ButterKnife.bind(this, view);

    title.setText("Discover");
    search.setVisibility(View.GONE);

    // The list outlives the view (back from a profile), so its rows are dropped before page 1.
    videosList.clear();
    // The adapter holds this same list, so later addAll and remove calls on videosList show up
    // after notifyDataSetChanged.
    adapter = new DiscoverAdapter(getActivity(), videosList, mPresenter);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    videosListView.setLayoutManager(llm);
    videosListView.setAdapter(adapter);
    videosListView.setHasFixedSize(true);

    // Every request, here and in onLoadMore, asks for 20 items; the page numbers passed to
    // onLoadMore come from EndlessRecyclerViewScrollListener.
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

  @Override public void refreshApp(Video video) {
    // ArrayList.remove(Object) drops the first element equal to video and leaves the list
    // unchanged when none matches.
    videosList.remove(video);
    adapter.notifyDataSetChanged();
  }

  @Override public void showMessageDialog(@StringRes int text) {
    new AlertDialog.Builder(getActivity()).setMessage(text).setNegativeButton("OK", null)
        .setCancelable(true)
        .show();
  }

  @Override public void setLoadingIndicator(boolean active) {

  }

  @Override public void populateVideosList(ArrayList<Video> videoArrayList) {
    // Appends each page in arrival order.
    videosList.addAll(videoArrayList);
    adapter.notifyDataSetChanged();
  }

  @Override public void onDestroy() {
    Toro.detach(getActivity());
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    // Registering here and unregistering in onPause ties Toro's playback to the time this fragment
    // is in the foreground.
    Toro.register(videosListView);
  }

  @Override public void onPause() {
    Toro.unregister(videosListView);
    super.onPause();
  }

  @OnClick(R.id.toolbar_refresh) void clickRefreshIcon() {
    // Drops the rows shown and starts paging again from page 1.
    videosList.clear();
    adapter.notifyDataSetChanged();
    // The listener's paging state is reset before page 1 is requested, so its later requests start
    // from the now-empty list.
    scrollListener.resetState();
    mPresenter.getVideos(1, 20);
  }

  @OnClick(R.id.toolbar_hambuger) void clickMenuIcon() {
    // The activity layout must contain drawer_layout, otherwise drawer is null and the next call
    // throws.
    DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      drawer.openDrawer(Gravity.START);
    }
  }
}
