package com.sybetra.playsnapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sybetra.playsnapp.ui.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shows screens in the main screen and waits for the work they start on io threads.
 */
public final class Screens {

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets any further page request that is under way come back. */
    public static void settle() {
        long until = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /**
     * Opens MainActivity for the stored user and puts the fragment in its content frame, as the
     * screens do when they open one another.
     */
    public static <F extends Fragment> F show(F fragment) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
