package com.sybetra.camera;

import android.support.annotation.NonNull;
import android.view.TextureView;

/**
 * facing takes a CameraFacing value, BACK or FRONT, not a hardware id.
 */
public interface Camera {

    void startPreview(@NonNull TextureView textureView);

    void open();
    void open(@CameraFacing int facing);

    boolean isOpened();

    void switchCamera();
    void setZoom(int zoom);
    int getMaxZoom();
}
