/*
 * Declares the presenter and view contracts for the plain recording screen: a record-button toggle
 * and the view updates it drives.
 */
package com.sybetra.playsnapp.ui.record.normal;

import com.sybetra.playsnapp.ui.record.RecordContract;

class Contract {

    interface Presenter extends RecordContract.BaseRecordPresenter<View> {

        void playsnapClick();
    }

    interface View extends RecordContract.BaseRecordView {

        void showSaveButtonHideSwitch();

        void showLoading();

        void showCheckmark();

        void stopRecording();
    }
}
