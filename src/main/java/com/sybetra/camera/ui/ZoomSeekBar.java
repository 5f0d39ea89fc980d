/*
 * Passes every SeekBar progress change, whether from the user or from code, straight to
 * CameraFacade.setZoom.
 */
package com.sybetra.camera.ui;

import android.widget.SeekBar;

import com.sybetra.camera.CameraFacade;

public class ZoomSeekBar implements SeekBar.OnSeekBarChangeListener {
    private CameraFacade mCameraFacade;

    public ZoomSeekBar(CameraFacade cameraFacade) {
        this.mCameraFacade = cameraFacade;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCameraFacade.setZoom(progress);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // The maximum is refreshed each time a drag starts, so it follows whichever camera is open
        // at that moment.
        seekBar.setMax(mCameraFacade.getMaxZoom());
    }
    @Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
