/*
 * Toggles plain recording on a CameraFacade each time the record button is tapped, moving the view
 * through its loading, reset and checkmark states or its recording state. setCameraFacade must run
 * before any other call, since every method dereferences the facade.
 */
package com.sybetra.playsnapp.ui.record.normal;

import com.sybetra.camera.CameraFacade;
import com.sybetra.playsnapp.mvp.BasePresenter;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {
    private CameraFacade mCameraFacade;

    @Override
    public void stopRecording() {
        mCameraFacade.stopRecording();
    }

    @Override
    public void playsnapClick() {
        if (mCameraFacade.isRecording()) {
            getView().showLoading();

            mCameraFacade.stopRecording();

            getView().stopRecording();
            getView().showCheckmark();
        } else {
            mCameraFacade.startRecording();
            getView().startChronometer();
            getView().showSaveButtonHideSwitch();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after super.detachView so the camera stops recording once the screen goes away.
        stopRecording();
    }

    @Override
    public void setCameraFacade(CameraFacade cameraFacade) {
        mCameraFacade = cameraFacade;
    }
}
