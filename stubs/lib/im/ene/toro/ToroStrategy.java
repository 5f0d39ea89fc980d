// Replacement for the Toro video-list library (not served): chooses which player of a list plays.
package im.ene.toro;

import android.view.ViewParent;

import java.util.List;

public interface ToroStrategy {
    String getDescription();

    ToroPlayer findBestPlayer(List<ToroPlayer> candidates);

    boolean allowsToPlay(ToroPlayer player, ViewParent parent);
}
