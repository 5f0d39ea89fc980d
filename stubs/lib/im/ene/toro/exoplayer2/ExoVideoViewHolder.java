// Replacement for Toro's ExoPlayer 2 view holder (not served): a list row owning one ExoVideoView,
// receiving its playback events and offering it to Toro as a ToroPlayer.
package im.ene.toro.exoplayer2;

import android.view.View;

import im.ene.toro.ToroAdapter;
import im.ene.toro.ToroPlayer;

public abstract class ExoVideoViewHolder extends ToroAdapter.ViewHolder
        implements ToroPlayer, ExoVideoView.PlayerCallback {

    protected ExoVideoView videoView;

    public ExoVideoViewHolder(View itemView) {
        super(itemView);
        videoView = findVideoView(itemView);
        videoView.setPlayerCallback(this);
    }

    protected abstract ExoVideoView findVideoView(View itemView);

    @Override
    public View getPlayerView() {
        return videoView;
    }

    @Override
    public boolean wantsToPlay() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    public void seekTo(long position) {
        videoView.seekTo(position);
    }

    public void preparePlayer(boolean playWhenReady) {
        videoView.preparePlayer(playWhenReady);
    }

    @Override
    public void onDetachedFromWindow() {
        pause();
    }

    @Override
    public void onRecycled() {
        videoView.releasePlayer();
    }

    @Override
    public void onVideoPreparing() {
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public boolean onPlaybackError(Exception error) {
        return true;
    }
}
