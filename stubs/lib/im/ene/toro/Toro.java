// Replacement for the Toro video-list library (not served), playing through Android's MediaPlayer.
// Registered lists are watched while they scroll: unless Toro rests, the strategy picks one
// visible player to play and the others are paused. Leaving an activity pauses its players.
package im.ene.toro;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Toro {
    private static Application sApplication;
    private static boolean sRest;
    private static final List<Activity> sActivities = new ArrayList<>();
    private static final Map<RecyclerView, RecyclerView.OnScrollListener> sLists = new HashMap<>();

    private static final ToroStrategy FIRST_FULLY_VISIBLE = new ToroStrategy() {
        @Override
        public String getDescription() {
            return "First fully visible player";
        }

        @Override
        public ToroPlayer findBestPlayer(List<ToroPlayer> candidates) {
            return candidates.isEmpty() ? null : candidates.get(0);
        }

        @Override
        public boolean allowsToPlay(ToroPlayer player, ViewParent parent) {
            View view = player.getPlayerView();
            Rect rect = new Rect();
            return view.getGlobalVisibleRect(rect) && rect.height() >= view.getHeight();
        }
    };

    public static void init(Application application) {
        sApplication = application;
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (sActivities.contains(activity)) {
                    pauseAll(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    public static void attach(Activity activity) {
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static void detach(Activity activity) {
        pauseAll(activity);
        sActivities.remove(activity);
    }

    public static void register(RecyclerView view) {
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dispatch(recyclerView);
                }
            }
        };
        view.addOnScrollListener(listener);
        sLists.put(view, listener);
    }

    public static void unregister(RecyclerView view) {
        RecyclerView.OnScrollListener listener = sLists.remove(view);
        if (listener != null) {
            view.removeOnScrollListener(listener);
        }
        for (ToroPlayer player : players(view)) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public static void rest(boolean rest) {
        sRest = rest;
        if (!rest) {
            for (RecyclerView view : new ArrayList<>(sLists.keySet())) {
                dispatch(view);
            }
        }
    }

    private static void dispatch(RecyclerView view) {
        if (sRest) {
            return;
        }
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players(view)) {
            if (player.wantsToPlay() && FIRST_FULLY_VISIBLE.allowsToPlay(player, view)) {
                candidates.add(player);
            }
        }
        ToroPlayer best = FIRST_FULLY_VISIBLE.findBestPlayer(candidates);
        for (ToroPlayer player : players(view)) {
            if (player != best && player.isPlaying()) {
                player.pause();
            }
        }
        if (best != null && !best.isPlaying()) {
            best.start();
        }
    }

    private static void pauseAll(Activity activity) {
        for (RecyclerView view : sLists.keySet()) {
            if (view.getContext() == activity) {
                for (ToroPlayer player : players(view)) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        }
    }

    private static List<ToroPlayer> players(RecyclerView view) {
        List<ToroPlayer> players = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            if (holder instanceof ToroPlayer) {
                players.add((ToroPlayer) holder);
            }
        }
        return players;
    }
}
