/*
 * Converts playback positions between milliseconds, timer text and the 0..100 seek bar value. The
 * three methods keep no state and do not call one another, so they can be used in any order.
 */
package com.sybetra.playsnapp.utils;

import java.util.Locale;

/**
 * Conversions between playback times in milliseconds, the timer text and the 0..100 seek bar.
 */
public class UtilMethods {

    /**
     * 65000 gives "1:05", 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // A zero or negative total returns 0 instead of dividing by zero.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps the precision, and the result truncates: 1500 of 3000
        // gives 150000 / 3000 = 50.
        return (int) (currentDuration * 100 / totalDuration);
    }

    public int progressToTimer(int progress, int totalDuration) {
        // Widening to long before multiplying stops progress * totalDuration from overflowing int:
        // 80 of 3000 ms gives 240000 / 100 = 2400.
        return (int) ((long) progress * totalDuration / 100);
    }
}
