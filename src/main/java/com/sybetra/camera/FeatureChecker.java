package com.sybetra.camera;

import android.content.pm.PackageManager;

/**
 * Answers camera questions from features the device declares through PackageManager, without
 * opening any camera.
 */
class FeatureChecker {
    private final PackageManager mPackageManager;

    public FeatureChecker(PackageManager packageManager) {
        this.mPackageManager = packageManager;
    }

    public boolean hasCamera(@CameraFacing int cameraFacing) {
        switch (cameraFacing) {
            case CameraFacing.BACK:
                return mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            case CameraFacing.FRONT:
                if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    return true;
                }
                // Without a front camera feature, fall back to the general camera feature
                return mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            // Source-only IntDef lets other ints reach here; they count as no camera.
            default:
                return false;
        }
    }

    public boolean hasFlash() {
        return mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean hasAutoFlash() {
        // No feature names auto flash; the mode needs a flash unit.
        return mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
