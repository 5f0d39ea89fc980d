/*
 * Drives the legacy android.hardware.Camera for a fragment, from choosing a hardware camera by
 * facing to previewing on a TextureView and recording MP4 through a MediaRecorder. open fills
 * mCameraInfo and mCamera, and startPreview uses the sensor orientation and display rotation to
 * set the preview rotation and mRecordingOrientation. startRecording then reuses that orientation
 * and the preview size, hands the unlocked camera to the recorder, and stopRecording takes it
 * back. Calls must come in order: open, startPreview, then startRecording and stopRecording;
 * stopPreview, close and startRecording dereference mCamera without checking it.
 */
package com.sybetra.camera;

import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.TextureView;

import com.sybetra.camera.ui.AutoFitTextureView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment's camera, on android.hardware.Camera, recording with a MediaRecorder. Each
 * recording goes to a new file in Movies/Playsnap. open() reopens the facing last used, the back
 * camera at first.
 */
@SuppressWarnings("deprecation")
public class CameraFacade implements Camera {
    private static final String TAG = "CameraFacade";

    private final Fragment mFragment;
    private final FeatureChecker mFeatureChecker;

    /**
     * Null until open succeeds and again after close; isOpened and the null checks below rely on
     * it.
     */
    private android.hardware.Camera mCamera;
    /**
     * Filled by open for the chosen hardware id; startPreview reads its facing and sensor
     * orientation.
     */
    private final CameraInfo mCameraInfo = new CameraInfo();
    /**
     * Kept across close, so open() and switchCamera know which way to face; it changes only when a
     * camera with that facing exists.
     */
    private int mFacing = CameraFacing.BACK;
    /**
     * Remembered even when no camera is open, so switchCamera can restart the preview on the same
     * view.
     */
    private TextureView mTextureView;
    /**
     * Set by startPreview and passed to the recorder as its orientation hint; it stays 0 if no
     * preview ever started with an opened camera.
     */
    private int mRecordingOrientation;

    /**
     * Non-null exactly while a recording runs; isRecording tests this.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Not cleared on stop, so stopRecording can return the last recording again.
     */
    private VideoData mVideoData;

    public CameraFacade(Fragment fragment) {
        mFragment = fragment;
        // getActivity() is null while the fragment is detached, so the facade must be built after
        // attachment.
        mFeatureChecker = new FeatureChecker(fragment.getActivity().getPackageManager());
    }

    @Override public void open() {
        open(mFacing);
    }

    @Override public void open(@CameraFacing int facing) {
        // A missing facing leaves mFacing and mCamera as they were; callers learn this through
        // isOpened.
        if (!mFeatureChecker.hasCamera(facing)) {
            return;
        }
        mFacing = facing;
        int hardwareId = hardwareId(facing);
        android.hardware.Camera.getCameraInfo(hardwareId, mCameraInfo);
        // Camera.open throws a RuntimeException when the camera is unavailable, for example when
        // another app holds it.
        mCamera = android.hardware.Camera.open(hardwareId);
    }

    /**
     * The first camera facing the given way; without one, camera 0.
     */
    private static int hardwareId(@CameraFacing int facing) {
        int wanted = facing == CameraFacing.FRONT ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        CameraInfo info = new CameraInfo();
        // Ids are scanned in order, so the lowest id with a matching facing wins.
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    @Override public boolean isOpened() {
        return mCamera != null;
    }

    @Override public void startPreview(@NonNull TextureView textureView) {
        mTextureView = textureView;
        if (mCamera == null) {
            return;
        }
        // getRotation gives 0 to 3 for ROTATION_0 to ROTATION_270; times 90 that becomes degrees,
        // for example ROTATION_90 gives 90.
        int degrees = 90 * mFragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int displayOrientation;
        if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // Front sensor at 270 with display at 90 gives (270 + 90) % 360 = 0, and the mirrored
            // display orientation is (360 - 0) % 360 = 0.
            mRecordingOrientation = (mCameraInfo.orientation + degrees) % 360;
            // the front preview is mirrored
            displayOrientation = (360 - mRecordingOrientation) % 360;
        } else {
            // Adding 360 keeps the value non-negative; a back sensor at 90 with display at 270
            // gives (90 - 270 + 360) % 360 = 180.
            mRecordingOrientation = (mCameraInfo.orientation - degrees + 360) % 360;
            displayOrientation = mRecordingOrientation;
        }
        mCamera.setDisplayOrientation(displayOrientation);

        // The preview size is in sensor landscape. At 90 or 270 degrees width and height swap, so
        // a 1280x720 preview asks the view for 720:1280.
        Size size = mCamera.getParameters().getPreviewSize();
        if (textureView instanceof AutoFitTextureView) {
            if (displayOrientation % 180 == 0) {
                ((AutoFitTextureView) textureView).setAspectRatio(size.width, size.height);
            } else {
                ((AutoFitTextureView) textureView).setAspectRatio(size.height, size.width);
            }
        }
        try {
            mCamera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            Log.e(TAG, "preview", e);
            // Without a preview texture the preview is not started.
            return;
        }
        mCamera.startPreview();
    }

    /**
     * Only valid while a camera is open.
     */
    public void stopPreview() {
        mCamera.stopPreview();
    }

    public void close() {
        mCamera.release();
        // Marks the facade closed for isOpened and the null checks.
        mCamera = null;
    }

    @Override public void switchCamera() {
        // The target is worked out from mFacing before open can change it.
        int facing = mFacing == CameraFacing.BACK ? CameraFacing.FRONT : CameraFacing.BACK;
        if (mCamera != null) {
            stopPreview();
            close();
        }
        // If the target facing is missing, open returns early, no camera stays open and mFacing
        // keeps the old value.
        open(facing);
        if (mTextureView != null) {
            startPreview(mTextureView);
        }
    }

    /**
     * Ignored when no camera is open or zoom is unsupported; Camera parameters take zoom in the
     * range 0 to getMaxZoom.
     */
    @Override public void setZoom(int zoom) {
        if (mCamera == null) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
    }

    @Override public int getMaxZoom() {
        return mCamera == null ? 0 : mCamera.getParameters().getMaxZoom();
    }

    public boolean isRecording() {
        return mMediaRecorder != null;
    }

    public void startRecording() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Playsnap");
        // If the directory cannot be made, createTempFile throws and the catch block undoes the
        // setup.
        dir.mkdirs();
        // Locale.US keeps the digits ASCII in the file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Size size = mCamera.getParameters().getPreviewSize();
        VideoData videoData = new VideoData();
        MediaRecorder recorder = new MediaRecorder();
        try {
            // createTempFile puts a unique part between prefix and suffix, so two recordings in
            // the same second get different names.
            videoData.setOutputFile(File.createTempFile("VID_" + timeStamp + "_", ".mp4", dir));
            // The camera must be unlocked before setCamera so that the recorder can use it.
            mCamera.unlock();
            recorder.setCamera(mCamera);
            // MediaRecorder requires sources before the output format, and the format before size,
            // encoders and output file.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 3,000,000 bits per second at 30 frames per second, at the preview size read above.
            recorder.setVideoEncodingBitRate(3000000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Players rotate the video by this hint, so it matches what the preview showed.
            recorder.setOrientationHint(mRecordingOrientation);
            recorder.setOutputFile(videoData.getOutputFile().getAbsolutePath());
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "recording", e);
            recorder.release();
            mCamera.lock();
            if (videoData.getOutputFile() != null) {
                videoData.getOutputFile().delete();
            }
            return;
        }
        recorder.start();
        videoData.startTime();
        // The fields are set only after start, so isRecording is true only for a running recorder.
        mMediaRecorder = recorder;
        mVideoData = videoData;
    }

    /**
     * Stops the running recording; returns it, or the last one when none is running.
     */
    public VideoData stopRecording() {
        if (mMediaRecorder != null) {
            // Stopping finishes the MP4 file before endTime records the end.
            mMediaRecorder.stop();
            mVideoData.endTime();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Takes the camera back from the recorder so preview calls work again.
            mCamera.lock();
        }
        // Null if no recording ever started.
        return mVideoData;
    }
}
