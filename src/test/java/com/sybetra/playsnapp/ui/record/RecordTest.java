/*
 * Robolectric tests of the recording screens: the pager with its home and playback pages, the
 * normal recorder, and the permission request. Setup grants camera, audio and storage permissions
 * and registers a back camera as id 0 and a front one as id 1. With no real TextureView surface,
 * the tests call onSurfaceTextureAvailable themselves, tap views and run the main looper. They
 * advance its paused clock to let recording time pass. Recorded and trimmed clips are counted and
 * read back from the Movies/Playsnap folder, with mp4parser measuring track lengths.
 */
package com.sybetra.playsnapp.ui.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.shawnlin.numberpicker.NumberPicker;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.ui.main.MainActivity;
import com.sybetra.playsnapp.ui.record.normal.RecordNormalFragment;
import com.sybetra.playsnapp.ui.record.playback.RecordPlaybackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * The folder the tests inspect for recorded and trimmed clips.
     */
    private final File clips = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Playsnap");

    /**
     * The device: a back and a front camera, and the permissions granted.
     */
    @Before
    @SuppressWarnings("deprecation")
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // The ids matter: tests expect id 0 (back) to open first and id 1 (front) after a switch.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    private static void surfaceReady(RecordBaseFragment<?> fragment) {
        // Calls the fragment's surface listener directly with a 320 by 480 size, after which the
        // tests expect the camera to open.
        fragment.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
    }

    /** The preview keeps its surface, as a TextureView does while its screen pauses and resumes. */
    private static void keptSurface(RecordBaseFragment<?> fragment) {
        fragment.mPreview.setSurfaceTexture(new SurfaceTexture(0));
        surfaceReady(fragment);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs only the work due at the current clock time; delayed tasks still need
        // wait().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether Picasso has put the bitmap of the named resource into the view.
     */
    private static boolean shows(ImageView view, String resource) {
        // Robolectric's shadow bitmap records its source, so its description names the resource,
        // for example "drawable/ic_savebutton".
        return view.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription().contains(resource);
    }

    private static void wait(Duration duration) {
        // Advances the paused main looper clock by the duration, running every task that falls due
        // along the way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void normalRecordSwitchesCameraTapStartsThenSecondTapStopsAndKeepsTheClip() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecordPagerFragment pager = (RecordPagerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        // Page 0 of the pager is the home page; its normal button opens RecordNormalFragment,
        // found below by its tag.
        tap(pager.mRecordPagerAdapter.getItem(0).getView().findViewById(R.id.normalRecordButton));
        RecordNormalFragment fragment = (RecordNormalFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RecordNormalFragment.TAG);
        // the host window counts as not shown under Robolectric, which would keep the chronometer still
        fragment.getView().dispatchWindowVisibilityChanged(View.VISIBLE);
        surfaceReady(fragment);
        // The back camera (id 0) opens first; the switch reopens with the front one (id 1).
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(fragment.mSwitchImageView);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(fragment.mCameraFacade.isOpened());

        tap(fragment.mPlayImageView);
        assertTrue(fragment.mCameraFacade.isRecording());
        // Two seconds of looper time move the chronometer to 00:02, and the switch button stays
        // hidden while recording.
        wait(Duration.ofSeconds(2));
        assertEquals("00:02", fragment.mChronometer.getText().toString());
        assertEquals(View.GONE, fragment.mSwitchImageView.getVisibility());
        // Picasso hands loaded images over in batches 200 ms apart on the (paused) looper clock
        Screens.idleUntil(() -> {
            wait(Duration.ofMillis(200));
            return shows(fragment.mPlayImageView, "drawable/ic_savebutton");
        });

        // The second tap stops, shows the check overlay and leaves exactly one .mp4 in the clip
        // folder.
        tap(fragment.mPlayImageView);
        assertFalse(fragment.mCameraFacade.isRecording());
        assertEquals(View.VISIBLE, fragment.overlayCheck.getVisibility());
        String[] files = clips.list();
        assertEquals(1, files.length);
        assertTrue(files[0].endsWith(".mp4"));
    }

    @Test
    public void pagerGroupButtonSaysNextReleaseAndPlaybackButtonTurnsToPageOne() {
        RecordPagerFragment pager = Screens.show(new RecordPagerFragment());
        View home = pager.mRecordPagerAdapter.getItem(0).getView();

        // Group recording only answers with a toast.
        tap(home.findViewById(R.id.groupRecordButton));
        assertEquals("This feature will be available in a next release", ShadowToast.getTextOfLatestToast());

        // The playback button moves the pager to page 1.
        tap(home.findViewById(R.id.playbackRecordButton));
        assertEquals(1, pager.mViewPager.getCurrentItem());
    }

    @Test
    public void homeOpensTheCameraOnlyOnceTheUserGrantsThePermissions() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With all three permissions denied, the arriving surface must not open the camera; the
        // fragment asks for them instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        RecordPagerFragment pager = Screens.show(new RecordPagerFragment());
        RecordHomeFragment home = (RecordHomeFragment) pager.mRecordPagerAdapter.getItem(0);
        home.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        assertFalse(home.mCameraFacade.isOpened());

        // Robolectric models the permission request as an activity started for result, carrying
        // the requested names in this extra.
        Intent request = shadowOf(pager.getActivity()).getNextStartedActivityForResult().intent;
        assertArrayEquals(asked, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The reply gives a granted result for each name, in the same order; receiving it is what
        // opens the camera.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(pager.getActivity()).receiveResult(request, Activity.RESULT_OK, answer);
        assertTrue(home.mCameraFacade.isOpened());
    }

    @Test
    public void pagerClampsOutOfRangePositions() {
        // A negative position gives page 0 and a position past the end (5) gives page 1, while the
        // two pages differ.
        RecordViewPager adapter = new RecordViewPager(Screens.show(new RecordPagerFragment()).getChildFragmentManager());
        assertSame(adapter.getItem(0), adapter.getItem(-1));
        assertSame(adapter.getItem(1), adapter.getItem(5));
        assertNotEquals(adapter.getItem(0), adapter.getItem(1));
    }

    @Test
    public void playbackKeepsTheLastPickedSecondsAndStopDiscards() throws Exception {
        RecordPlaybackFragment fragment = Screens.show(RecordPlaybackFragment.newInstance());
        NumberPicker picker = fragment.getView().findViewById(R.id.numberPicker);
        // Twelve choices in 5 s steps; picker value 0 is the index of the first, 5 seconds.
        assertArrayEquals(new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"},
                picker.getDisplayedValues());
        assertEquals(0, picker.getValue());
        surfaceReady(fragment);

        tap(fragment.mPlayImageView);
        assertTrue(fragment.mCameraFacade.isRecording());
        // the recorder writes 8 s of video
        File recording = clips.listFiles()[0];
        try (InputStream in = getClass().getResourceAsStream("/record_8s.mp4")) {
            // REPLACE_EXISTING is needed because the recording file already exists.
            Files.copy(in, recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Eight seconds of looper time pass, so the elapsed time matches the clip's length.
        wait(Duration.ofSeconds(8));

        // Stopping trims the recording to the picked length; the untrimmed file is deleted and one
        // file whose name starts with MP4_ holds the result.
        tap(fragment.mPlayImageView);
        Screens.idleUntil(() -> fragment.overlayCheck.getVisibility() == View.VISIBLE);
        assertFalse(recording.exists());
        File[] trimmed = clips.listFiles((dir, name) -> name.startsWith("MP4_"));
        assertEquals(1, trimmed.length);
        Movie movie = MovieCreator.build(trimmed[0].getAbsolutePath());
        for (Track track : movie.getTracks()) {
            // Each track must last about 5 s, computed as duration divided by timescale; for
            // example 450000 units at timescale 90000 gives 5.0, with 0.2 s allowed.
            assertEquals(5.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.2);
        }
        // Recording goes on after the trim.
        assertTrue(fragment.mCameraFacade.isRecording());

        // The stop button ends recording and keeps nothing new, so only the trimmed clip remains.
        tap(fragment.getView().findViewById(R.id.stopImageView));
        assertFalse(fragment.mCameraFacade.isRecording());
        assertArrayEquals(new String[]{trimmed[0].getName()}, clips.list());
    }

    @Test
    public void eachRecordScreenOpensItsCameraAgainWhenTheAppReturns() {
        // buildActivity returns a controller, so the test drives pause, stop, restart and resume
        // itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecordPagerFragment pager = (RecordPagerFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        RecordHomeFragment home = (RecordHomeFragment) pager.mRecordPagerAdapter.getItem(0);
        // The surface is set on the preview itself, as in keptSurface, so the preview still holds
        // one when the activity resumes.
        home.mPreview.setSurfaceTexture(new SurfaceTexture(0));
        home.onSurfaceTextureAvailable(home.mPreview.getSurfaceTexture(), 320, 480);
        // After a full background and return, the home camera must be open again.
        main.pause().stop().restart().resume();
        assertTrue(home.mCameraFacade.isOpened());

        // the playback page: its camera, and each volume press toggles recording once
        RecordPlaybackFragment playback = (RecordPlaybackFragment) pager.mRecordPagerAdapter.getItem(1);
        // Volume up is the record trigger on the playback page; idling after each press runs its
        // effects.
        Runnable volume = () -> {
            main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            shadowOf(Looper.getMainLooper()).idle();
        };
        pager.mViewPager.setCurrentItem(1);
        keptSurface(playback);
        main.pause().stop().restart().resume();
        assertTrue(playback.mCameraFacade.isOpened());
        volume.run();
        assertTrue(playback.mCameraFacade.isRecording());
        // the recorder wrote nothing: the trim fails and the screen goes back to idle
        volume.run();
        // Waits for the failed trim's progress indicator to close before checking that recording
        // stopped.
        Screens.idleUntil(() -> !playback.progressBar.isShowing());
        assertFalse(playback.mCameraFacade.isRecording());
        // Leaving page 1 and returning must keep the volume key starting a recording.
        pager.mViewPager.setCurrentItem(0);
        pager.mViewPager.setCurrentItem(1);
        volume.run();
        assertTrue(playback.mCameraFacade.isRecording());
        // Stopping here leaves the playback page idle before the test moves to the normal
        // recorder.
        tap(playback.getView().findViewById(R.id.stopImageView));

        pager.mViewPager.setCurrentItem(0);
        tap(home.getView().findViewById(R.id.normalRecordButton));
        RecordNormalFragment normal = (RecordNormalFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(RecordNormalFragment.TAG);
        keptSurface(normal);
        main.pause().stop().restart().resume();
        assertTrue(normal.mCameraFacade.isOpened());
        // With the normal recorder on top, only its camera reopens; the home page's stays closed.
        assertFalse(home.mCameraFacade.isOpened());
        // back on the pager, its page takes the camera again
        main.get().onBackPressed();
        // Idling lets the back navigation finish before the home camera is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.mCameraFacade.isOpened());
    }
}
