/*
 * Shared helpers for the feed and profile tests. The first part creates videos on the backend
 * replacement by running the whole upload flow for a user. The second part reads a shown feed: it
 * finds the RecyclerView, waits for a row's view holder, reads text from the row, and drives the
 * report dialogs. assertPagesOnce checks that paging through a feed shows each server video
 * exactly once. Every helper that reads a row first waits for it to be laid out, so callers can
 * use them right after showing a fragment.
 */
package com.sybetra.playsnapp.ui.discover;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.data.video.Video;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.shadows.ShadowDialog;

/**
 * Video fixtures for the feed and profile tests, published through the backend replacement's
 * upload calls, and the rows of a shown feed.
 */
public final class Feeds {

    public static String token(UserResponseDTO user) {
        return user.getToken().getAccessToken();
    }

    /** Publishes a video of owner; returns its videoPostUUID. */
    public static String publish(UserResponseDTO owner, String description) {
        // Publishing takes three steps. GET videos/upload hands out a resource UUID, PUT uploads
        // content for that resource, and a multipart POST publishes it.
        String resource = JsonParser.parseString(TestBackend.call("GET", "videos/upload", token(owner), null))
                .getAsJsonObject().get("videoResourceUUID").getAsString();
        // The upload PUT is sent without a token and with a placeholder body.
        TestBackend.call("PUT", "uploads/" + resource + "/video", null, "{}");
        // The publish request is a multipart form, so it is built and sent with OkHttp directly
        // instead of through TestBackend.call's string body.
        Request request = new Request.Builder().url(TestBackend.url() + "videos")
                .header("Authorization", "Bearer " + token(owner))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("videoResourceUUID", resource)
                        .addFormDataPart("description", description)
                        .addFormDataPart("published", "true").build())
                .build();
        // try-with-resources closes the response after its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("item")
                    .get("videoPostUUID").getAsString();
        } catch (IOException e) {
            // A failed request becomes an AssertionError, so the test fails and callers need not
            // declare IOException.
            throw new AssertionError(e);
        }
    }

    public static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.discover_clips_list_view);
    }

    public static View row(Fragment fragment, int position, int id) {
        // A view holder exists only after its row has been laid out, so the helper waits for it
        // before looking inside.
        Screens.idleUntil(() -> list(fragment).findViewHolderForAdapterPosition(position) != null);
        return list(fragment).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String text(Fragment fragment, int position, int id) {
        return ((TextView) row(fragment, position, id)).getText().toString();
    }

    /** Reports the first row and answers OK; returns the dialog that follows. */
    public static String report(Fragment fragment) {
        // Clicks report on the first row and confirms the question with the dialog's positive
        // button.
        row(fragment, 0, R.id.report_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The confirmation dialog gives way to a thank-you dialog. The wait lasts until the latest
        // dialog is showing and has a message view before its text is read.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits for page 1 of a feed with total videos on the server, then scrolls to the end and
     * checks that every video shows exactly once.
     */
    public static void assertPagesOnce(Fragment fragment, int total) {
        // Twenty is the feed's page size, so page 1 is complete at that count.
        Screens.idleUntil(() -> list(fragment).getAdapter().getItemCount() == 20);
        Screens.settle();
        assertEquals(20, distinctVideos(fragment));
        // Scrolling to row 19, the last row of page 1, is what makes the feed request page 2.
        list(fragment).scrollToPosition(19);
        // Using >= lets the wait end even if too many rows arrive, so the exact-count assertions
        // below can report the duplicates.
        Screens.idleUntil(() -> list(fragment).getAdapter().getItemCount() >= total);
        Screens.settle();
        assertEquals(total, list(fragment).getAdapter().getItemCount());
        assertEquals(total, distinctVideos(fragment));
    }

    private static int distinctVideos(Fragment fragment) {
        DiscoverAdapter adapter = (DiscoverAdapter) list(fragment).getAdapter();
        Set<String> uuids = new HashSet<>();
        // Counting distinct video UUIDs catches a video that shows on two pages even when the row
        // count is right.
        for (int i = 0; i < adapter.getItemCount(); i++) uuids.add(((Video) adapter.getItem(i)).getVideoPostUUID());
        return uuids.size();
    }

    public static Fragment current(Fragment fragment) {
        // Returns whichever fragment now fills the main container, to check where a click has
        // navigated.
        return fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
