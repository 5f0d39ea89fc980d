/*
 * Supplies a shared list of Video items to a Toro-managed RecyclerView, using the video_item
 * layout for every row. Each row gets a DiscoverViewHolder built with whichever presenter the
 * chosen constructor stored. The list is held by reference, so the owner changes it and then calls
 * a notify method.
 */
package com.sybetra.playsnapp.ui.discover;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.ui.following.FollowingContract;

import im.ene.toro.ToroAdapter;

import java.util.ArrayList;

public class DiscoverAdapter extends ToroAdapter<ToroAdapter.ViewHolder> {

  private Context context;
  private ArrayList<Video> videos;
  private DiscoverContract.Presenter discoverPresenter;
  private FollowingContract.Presenter followingPresenter;
  static int TYPE_VIDEO = 1;
  static int TYPE_NORMAL = 2;

  private LayoutInflater inflater;

  public DiscoverAdapter(Context context, ArrayList<Video> videos,
      DiscoverContract.Presenter mDiscoverPresenter) {
    this.context = context;
    this.videos = videos;
    discoverPresenter = mDiscoverPresenter;
  }

  public DiscoverAdapter(Context context, ArrayList<Video> videos,
      FollowingContract.Presenter mFollowingPresenter) {
    this.context = context;
    this.videos = videos;
    this.followingPresenter = mFollowingPresenter;
  }

  @Override public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    // The inflater is created from the first parent's context and reused for every later row.
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    final View root = inflater.inflate(R.layout.video_item, parent, false);
    ViewHolder viewHolder;
    // With the following-screen constructor, discoverPresenter stays null, so the holder receives
    // the following presenter instead.
    if (discoverPresenter != null) {
      viewHolder = new DiscoverViewHolder(context, root, discoverPresenter);
    } else {
      viewHolder = new DiscoverViewHolder(context, root, followingPresenter);
    }
    return viewHolder;
  }

  @Nullable @Override protected Object getItem(int position) {
    // position must lie in 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException.
    return videos.get(position);
  }

  @Override public int getItemViewType(int position) {
    // Every row reports the same type, so all rows share one holder class and one layout.
    return TYPE_VIDEO;
  }

  @Override public int getItemCount() {
    return videos.size();
  }
}
