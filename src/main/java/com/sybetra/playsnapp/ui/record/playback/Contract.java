/*
 * Declares the contracts for the playback recording screen, where a record tap carries the clip
 * length to keep and the view can pause and resume its chronometer.
 */
package com.sybetra.playsnapp.ui.record.playback;

import com.sybetra.playsnapp.ui.record.RecordContract;

final class Contract {

    interface Presenter extends RecordContract.BaseRecordPresenter<View> {

        void playsnapClick(long videoLength);
    }

    interface View extends RecordContract.BaseRecordView {

        void showStopHideClips();

        void pauseChronometer();

        void resumeChronometer();
    }
}
