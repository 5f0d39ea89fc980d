/*
 * Tests the clips screen with files in the public Movies/Playsnap folder under Robolectric. clip()
 * writes a small file with a chosen modification date and registers its duration, size and a frame
 * with the shadow media player and metadata retriever, so listing, playback and thumbnails work
 * without real video. Helpers find a file's row by its index in the adapter, pick a bottom-sheet
 * action by item id and answer the RxPermissions request by hand. Time moves only as idleFor
 * advances the main looper. Uploads go to the in-process backend and are polled with
 * Screens.idleUntil.
 */
package com.sybetra.playsnapp.ui.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipsFragmentTest {

    /**
     * The folder the screen lists, created in setUp.
     */
    private File mDir;

    @Before
    public void setUp() {
        // Granted up front so the screen can list the folder; the permission tests deny it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Playsnap");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(mDir.mkdirs() || mDir.isDirectory());
    }

    private File clip(String name, int year, int month, int day) throws IOException {
        File file = new File(mDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("video bytes of " + name).getBytes(StandardCharsets.UTF_8));
        }
        // Calendar months start at 0, so month 3 becomes March; the dates shown in the rows are
        // checked against these times.
        assertTrue(file.setLastModified(new GregorianCalendar(year, month - 1, day).getTimeInMillis()));
        // The shadow player reports a 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame is registered at 1.5 s, given in microseconds, for thumbnail lookups.
        ShadowMediaMetadataRetriever.addFrame(path, 1_500_000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        return file;
    }

    private static RecyclerView list(ClipsFragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static ClipAdapter.ClipHolder row(ClipsFragment fragment, File file) {
        RecyclerView list = list(fragment);
        // indexOf compares Files by path; the holder is null if that row is not laid out.
        int position = ((ClipAdapter) list.getAdapter()).mClips.indexOf(file);
        return (ClipAdapter.ClipHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search that returns the first view of the type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the row's sheet, then clicks the entry whose item id equals the action's string
     * resource id.
     */
    private static void chooseFromSheet(RecyclerView.ViewHolder holder, int action) {
        holder.itemView.findViewById(R.id.moreImageButton).performClick();
        // A short idle lets the sheet's dialog show before it is looked up.
        idleFor(10);
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItemId(i) == action) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, action);
                idleFor(10);
                return;
            }
        }
        // Reached when no entry carries that id.
        throw new AssertionError("no such item in the sheet");
    }

    private static void publish(ClipsFragment fragment, File file, String description) {
        chooseFromSheet(row(fragment, file), R.string.publish_to_profile_action);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(description);
        // The positive button confirms the description.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void answerPermission(android.app.Activity activity, int result) {
        // The result goes straight to the fragment that RxPermissions added under its tag, as if
        // it came from the system.
        activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{result});
        idleFor(10);
    }

    private static int iconOf(ImageView view) {
        // The resource id that the shadow recorded tells the play and pause icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsEachClipWithItsDateAndPlayTogglesThePlayer() throws IOException {
        File first = clip("first.mp4", 2017, 3, 5);
        File second = clip("second.mp4", 2018, 11, 20);
        // A subfolder is not a clip, so only the two files are listed.
        assertTrue(new File(mDir, "not-a-clip").mkdir());

        ClipsFragment fragment = Screens.show(new ClipsFragment());

        assertEquals(2, list(fragment).getAdapter().getItemCount());
        // Month name, two-digit day and year.
        assertEquals("March 05, 2017", row(fragment, first).dateTextView.getText().toString());
        assertEquals("November 20, 2018", row(fragment, second).dateTextView.getText().toString());

        ClipAdapter.ClipHolder holder = row(fragment, first);
        holder.mThumbnail.performClick();
        // 300 ms lets playback start, which hides the thumbnail and shows the pause icon.
        idleFor(300);
        assertEquals(View.GONE, holder.mThumbnail.getVisibility());
        assertEquals(R.mipmap.pause_button, iconOf(holder.playButton));
        assertTrue(holder.videoView.isPlaying());

        // After 1.5 s the position is near 1500 ms, which truncates to "0:01" out of "0:03", and
        // the progress is about 1500 * 100 / 3000 = 50; tolerances allow for timer ticks.
        idleFor(1500);
        assertEquals(1500, holder.videoView.getCurrentPosition(), 200);
        assertEquals("0:01 / 0:03", holder.videoTimer.getText().toString());
        assertEquals(50, holder.videoProgress.getProgress(), 7);

        holder.playButton.performClick();
        assertEquals(R.mipmap.play_button, iconOf(holder.playButton));
        assertFalse(holder.videoView.isPlaying());
        long pausedAt = holder.videoView.getCurrentPosition();
        idleFor(1000);
        // While paused, advancing time must not move the position.
        assertEquals(pausedAt, holder.videoView.getCurrentPosition());

        // Playback is resumed before the seek.
        holder.playButton.performClick();
        SeekBar bar = holder.videoProgress;
        // Setting the progress alone does not seek; the seek happens on stop tracking, and 80 of
        // 3000 ms gives 2400 ms.
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(10);
        assertEquals(2400, holder.videoView.getCurrentPosition(), 100);
        // The remaining 600 ms run out within this second, so playback completes: the overlay
        // returns, the controls hide and the position goes back to 0.
        idleFor(1000);
        assertEquals(View.VISIBLE, holder.mThumbnailPlay.getVisibility());
        assertEquals(View.GONE, holder.mediaController.getVisibility());
        assertEquals(R.mipmap.play_button, iconOf(holder.playButton));
        assertEquals(0, holder.videoView.getCurrentPosition());
        assertFalse(holder.videoView.isPlaying());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowAndShareOffersTheFile() throws IOException {
        File kept = clip("kept.mp4", 2019, 1, 2);
        File deleted = clip("deleted.mp4", 2019, 1, 3);
        ClipsFragment fragment = Screens.show(new ClipsFragment());

        // Deleting must remove the file from disk and its row from the list, and leave the other
        // clip alone.
        chooseFromSheet(row(fragment, deleted), R.string.delete_action);

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(1, list(fragment).getAdapter().getItemCount());

        chooseFromSheet(row(fragment, kept), R.string.share_action);

        // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the file's URI and a
        // video type.
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(kept), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", share.getType());
    }

    @Test
    public void deleteInTheFastAdapterListRemovesTheRow() throws IOException {
        File gone = clip("gone.mp4", 2019, 1, 4);
        RecyclerView list = list(Screens.show(new ClipsFragment()));
        // The same delete action, this time through a FastItemAdapter of ClipItem set on the list
        // by hand; the row must leave that adapter too.
        FastItemAdapter<ClipItem> items = new FastItemAdapter<>();
        list.setAdapter(items.add(new ClipItem(gone)));
        // A short idle lets the list lay out the new row before its holder is fetched.
        idleFor(10);

        chooseFromSheet(list.findViewHolderForAdapterPosition(0), R.string.delete_action);

        assertFalse(gone.exists());
        assertEquals(0, items.getItemCount());
    }

    @Test
    public void clipsUnreadableBeforeTheGrantAreListedOnceAfterIt() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a folder that cannot be listed, as before the grant
        assertTrue(mDir.delete() && mDir.createNewFile());
        ClipsFragment fragment = Screens.show(new ClipsFragment());
        assertEquals(0, list(fragment).getAdapter().getItemCount());

        // The folder comes back with one clip before the grant is answered.
        assertTrue(mDir.delete() && mDir.mkdir());
        clip("later.mp4", 2021, 2, 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Answering the pending request lists the folder again, which gives one row.
        answerPermission(fragment.getActivity(), PackageManager.PERMISSION_GRANTED);
        assertEquals(1, list(fragment).getAdapter().getItemCount());

        // back to the clips from another screen: the view is made again
        fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, new android.support.v4.app.Fragment())
                .addToBackStack(null).commit();
        idleFor(10);
        // Popping back makes the view again; the clip must still appear once, not twice.
        fragment.getFragmentManager().popBackStack();
        idleFor(10);
        assertEquals(1, list(fragment).getAdapter().getItemCount());
    }

    @Test
    public void aRefusalArrivingAfterTheScreenIsGoneIsIgnored() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ClipsFragment fragment = Screens.show(new ClipsFragment());
        android.app.Activity activity = fragment.getActivity();
        // The screen is gone before the refusal arrives.
        fragment.getFragmentManager().popBackStack();
        idleFor(10);
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler, and none may arrive.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            answerPermission(activity, PackageManager.PERMISSION_DENIED);
        } finally {
            // In finally, so the default handler comes back even if answering throws.
            RxJavaPlugins.reset();
        }
        assertEquals(new ArrayList<>(), errors);
    }

    @Test
    public void publishUploadsVideoAndThumbnailAndConfirmsWithTheDescription() throws IOException {
        UserResponseDTO user = TestBackend.register("clipmaker", "secret1");
        // The app is logged in, since the video is published under this user's videos.
        TestBackend.loginApp(user);
        File file = clip("published.mp4", 2020, 6, 7);
        ClipsFragment fragment = Screens.show(new ClipsFragment());

        publish(fragment, file, "Sunday match");

        String path = "users/" + user.getUserUUID() + "/videos";
        String token = user.getToken().getAccessToken();
        // Publishing finishes off the main thread, so the backend is polled until a video with the
        // description appears.
        Screens.idleUntil(() -> TestBackend.call("GET", path, token, null).contains("Sunday match"));
        JsonObject video = new JsonParser().parse(TestBackend.call("GET", path, token, null))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Sunday match", video.get("description").getAsString());
        String base = TestBackend.url();
        // The backend returns absolute URLs; cutting the base leaves a path for call(). The
        // streamed bytes must equal what clip() wrote.
        assertEquals("video bytes of published.mp4",
                TestBackend.call("GET", video.get("streamingURL").getAsString().substring(base.length()), null, null));
        // The uploaded thumbnail must not be empty.
        assertFalse(TestBackend.call("GET", video.get("thumbnailURL").getAsString().substring(base.length()), null, null).isEmpty());
    }

    @Test
    public void aRefusedUploadIsReported() throws IOException {
        File file = clip("refused.mp4", 2020, 6, 8);
        String base = TestBackend.url() + "uploads/r1/";
        // A scripted upload-slot answer points both upload URLs at paths on the test backend, so
        // the next line can make the video PUT fail.
        TestBackend.fail("GET", "videos/upload", 200, "{\"videoResourceUUID\":\"r1\",\"videoUploadURL\":\"" + base
                + "video\",\"thumbnailUploadURL\":\"" + base + "thumbnail\"}");
        // The video PUT fails with status 500 and an HTML body.
        TestBackend.fail("PUT", "uploads/r1/video", 500, "<html>Internal error</html>");
        ClipsFragment fragment = Screens.show(new ClipsFragment());

        publish(fragment, file, "Refused");
        // This is the dialog that asked for the description; the wait below ends when a newer
        // dialog, the error report, is shown.
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != asked);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A server error is reported with this message.
        assertEquals("Something went wrong, please try again", message.getText().toString());
    }
}
