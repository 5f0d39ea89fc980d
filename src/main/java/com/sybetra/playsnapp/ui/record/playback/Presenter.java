/*
 * Runs the playback recording screen: the first tap starts continuous recording, and each later
 * tap stops it, trims the last videoLenMs milliseconds on the io scheduler, deletes the raw file
 * and, on success, shows a checkmark and starts recording again. setCameraFacade must be called
 * before anything else, and stopping on detach discards the raw recording.
 */
package com.sybetra.playsnapp.ui.record.playback;

import android.net.Uri;

import com.sybetra.camera.CameraFacade;
import com.sybetra.camera.VideoData;
import com.sybetra.playsnapp.mvp.BasePresenter;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {
    private CameraFacade mCameraFacade;

    @Override
    public void playsnapClick(long videoLenMs) {
        if (mCameraFacade.isRecording()) {
            getView().showLoading();

            final VideoData videoData = mCameraFacade.stopRecording();

            final VideoEditor videoEditor = new VideoEditor(videoData.getOutputFile());

            // Keeps only the tail: for a 30000 ms recording and videoLenMs 10000 the range is
            // 20000 to 30000; a result of anything but exactly one Uri makes the Maybe complete
            // empty.
            Maybe<Uri> trimMaybe = Single
                    .fromCallable(() -> videoEditor.trim(videoData.getVideoLength() - videoLenMs, videoData.getVideoLength()))
                    .subscribeOn(Schedulers.io())
                    .filter(uris-> uris.length == 1)
                    .map(uris -> uris[0]);

            trimMaybe
                    .doOnSubscribe(composite::add)
                    .doFinally(videoData.getOutputFile()::delete)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        getView().showCheckmark();
                        // it might or might not be recording
                        if (!mCameraFacade.isRecording()) {
                            mCameraFacade.startRecording();
                        }
                    }, throwable -> {
                        // Errors and, through the completion handler, an empty trim result both
                        // reset the view without restarting recording.
                        getView().stopRecording();
                        throwable.printStackTrace();
                    }, () -> getView().stopRecording());
        } else {
            mCameraFacade.startRecording();
            getView().startChronometer();
            getView().showStopHideClips();
        }
    }

    @Override
    public void stopRecording() {
        // The output file is dropped, not kept as a clip.
        final File file = mCameraFacade.stopRecording().getOutputFile();
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    @Override
    public void detachView() {
        super.detachView();
        stopRecording();
    }

    @Override
    public void setCameraFacade(CameraFacade cameraFacade) {
        mCameraFacade = cameraFacade;
    }
}
