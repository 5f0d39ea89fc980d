package com.sybetra.playsnapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shows screens and waits for the work they start on io threads.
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

    public static <F extends Fragment> F show(F fragment) {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    public static class HostActivity extends BaseActivity {
        @Override
        protected com.sybetra.playsnapp.mvp.MvpPresenter initPresenter() {
            return null;
        }
    }
}
