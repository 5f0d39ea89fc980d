/*
 * Binds a clip row's views to a ClipAdapter.ClipHolder with Butter Knife. The constructor looks up
 * each required child of the row view by id and stores it in the holder's matching field. It also
 * sends taps on the thumbnail and the more button to the holder's click methods. unbind reverses
 * this by clearing the fields and the two click listeners, and it can run only once per binding.
 */
package com.sybetra.playsnapp.ui.clips;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

import im.ene.toro.exoplayer2.ExoVideoView;

public class ClipAdapter$ClipHolder_ViewBinding<T extends ClipAdapter.ClipHolder> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept because unbind must remove the listeners set on them.
     */
    private View moreImageButtonView;
    private View thumbnailView;

    @UiThread
    public ClipAdapter$ClipHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the given description if the layout lacks the id, so a
        // layout missing any bound view throws here instead of leaving a null field.
        View view = Utils.findRequiredView(source, R.id.moreImageButton, "field 'moreImageButton' and method 'onMore'");
        target.moreImageButton = Utils.castView(view, R.id.moreImageButton, "field 'moreImageButton'", ImageButton.class);
        moreImageButtonView = view;
        // The debouncing listener turns a quick double tap into a single call of onMore.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMore(clickedView);
            }
        });
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'playButton'", ImageButton.class);
        target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", SeekBar.class);
        target.videoTimer = Utils.findRequiredViewAsType(source, R.id.video_timer, "field 'videoTimer'", TextView.class);
        target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail' and method 'onThumbnail'");
        target.mThumbnail = Utils.castView(view, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
        thumbnailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onThumbnail(clickedView);
            }
        });
        target.mThumbnailPlay = Utils.findRequiredViewAsType(source, R.id.thumbnail_play_button, "field 'mThumbnailPlay'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", ExoVideoView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.moreImageButton = null;
        target.dateTextView = null;
        target.playButton = null;
        target.videoProgress = null;
        target.videoTimer = null;
        target.mediaController = null;
        target.mThumbnail = null;
        target.mThumbnailPlay = null;
        target.videoView = null;

        // Removing the listeners stops the views from holding the holder through the anonymous
        // listener objects.
        moreImageButtonView.setOnClickListener(null);
        moreImageButtonView = null;
        thumbnailView.setOnClickListener(null);
        thumbnailView = null;

        this.target = null;
    }
}
