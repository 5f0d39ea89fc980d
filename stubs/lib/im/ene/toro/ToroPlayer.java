// Replacement for the Toro video-list library (not served): a player that Toro can start and pause.
package im.ene.toro;

import android.support.annotation.Nullable;
import android.view.View;

public interface ToroPlayer {
    @Nullable
    String getMediaId();

    View getPlayerView();

    boolean wantsToPlay();

    boolean isPlaying();

    void start();

    void pause();
}
