// Replacement for Toro's ExoPlayer 2 video view (not served): a TextureView playing one Uri through
// Android's MediaPlayer. The player is made on the first start or preparePlayer and prepared
// asynchronously; its events go to the PlayerCallback (the holder).
package im.ene.toro.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class ExoVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    interface PlayerCallback {
        void onVideoPreparing();

        void onVideoPrepared();

        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackCompleted();

        boolean onPlaybackError(Exception error);
    }

    private PlayerCallback mCallback;
    private Uri mMedia;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private long mPendingSeek = -1;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    void setPlayerCallback(PlayerCallback callback) {
        mCallback = callback;
    }

    public void setMedia(Uri uri) {
        if (uri.equals(mMedia)) {
            return;
        }
        releasePlayer();
        mMedia = uri;
    }

    public void preparePlayer(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (mPlayer == null) {
            if (mMedia == null) {
                return;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(mp -> onPrepared());
            mPlayer.setOnCompletionListener(mp -> {
                mPlayWhenReady = false;
                mCallback.onPlaybackCompleted();
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                Exception error = new IOException("MediaPlayer error " + what + "/" + extra + " for " + mMedia);
                releasePlayer();
                return mCallback.onPlaybackError(error);
            });
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mCallback.onVideoPreparing();
            try {
                mPlayer.setDataSource(getContext(), mMedia);
                mPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                releasePlayer();
                mCallback.onPlaybackError(e);
            }
        } else if (mPrepared && playWhenReady && !mPlayer.isPlaying()) {
            mPlayer.start();
            mCallback.onPlaybackStarted();
        }
    }

    private void onPrepared() {
        mPrepared = true;
        if (mPendingSeek >= 0) {
            mPlayer.seekTo((int) mPendingSeek);
            mPendingSeek = -1;
        }
        mCallback.onVideoPrepared();
        if (mPlayWhenReady) {
            mPlayer.start();
            mCallback.onPlaybackStarted();
        }
    }

    public void start() {
        preparePlayer(true);
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mCallback.onPlaybackPaused();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayWhenReady;
    }

    public void seekTo(long position) {
        if (mPrepared) {
            mPlayer.seekTo((int) position);
        } else {
            mPendingSeek = position;
        }
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPlayWhenReady = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
