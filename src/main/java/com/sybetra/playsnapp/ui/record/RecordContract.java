/*
 * Declares the view and presenter contracts of the record screens; RecordBaseFragment requires its
 * presenter to implement BaseRecordPresenter so it can hand over the CameraFacade and stop
 * recording on pause.
 */
package com.sybetra.playsnapp.ui.record;

import com.sybetra.camera.CameraFacade;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

public interface RecordContract {

  interface BaseRecordView extends MvpView {
    void showCheckmark();
    void stopRecording();
    void startChronometer();
    void showLoading();
  }

  interface BaseRecordPresenter<V extends BaseRecordView> extends MvpPresenter<V> {
    void stopRecording();
    void setCameraFacade(CameraFacade cameraFacade);
  }
}
