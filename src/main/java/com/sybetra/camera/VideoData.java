/*
 * Holds a recording's start and end times, taken from SystemClock.elapsedRealtime, and its output
 * file; call startTime, then endTime, before reading the length.
 */
package com.sybetra.camera;

import android.os.SystemClock;

import java.io.File;

public final class VideoData {

    private long videoLength;
    private long startTime;
    private long endTime;

    private File mOutputFile;

    public long getStartTime() {
        return startTime;
    }

    public long getVideoLength() {
        // This is recomputed on each call, so before endTime runs it comes out negative, for
        // example 0 - 5000 = -5000.
        videoLength = (endTime-startTime);
        return videoLength;
    }

    public long getEndTime() {
        return endTime;
    }

    void startTime(){
        startTime = SystemClock.elapsedRealtime();
    }

    void endTime(){
        endTime = SystemClock.elapsedRealtime();
    }

    public File getOutputFile() {
        return mOutputFile;
    }

    public void setOutputFile(File outputFile) {
        mOutputFile = outputFile;
    }
}
