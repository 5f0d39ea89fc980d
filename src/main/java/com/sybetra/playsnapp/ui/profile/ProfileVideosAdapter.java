/*
 * Adapts a list of videos for the toro library, inflating one video_item row per entry and binding
 * it through ProfileVideosViewHolder. Every position reports TYPE_VIDEO, so TYPE_NORMAL is never
 * returned here.
 */
package com.sybetra.playsnapp.ui.profile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.Video;

import im.ene.toro.ToroAdapter;

import java.util.ArrayList;

public class ProfileVideosAdapter extends ToroAdapter<ToroAdapter.ViewHolder> {

    static int TYPE_VIDEO = 1;
    static int TYPE_NORMAL = 2;
    private Context context;
    /**
     * This is the caller's list, not a copy. getItem and getItemCount read it directly, so the
     * list must not change between those calls and a notify.
     */
    private ArrayList<Video> videos;
    private LayoutInflater inflater;

    public ProfileVideosAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public ToroAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is created from the parent's context on the first call and reused after
        // that.
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.video_item, parent, false);
        // The holder receives the context passed to the constructor, not the parent's context.
        return new ProfileVideosViewHolder(context, view);
    }

    @Nullable
    @Override
    protected Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
