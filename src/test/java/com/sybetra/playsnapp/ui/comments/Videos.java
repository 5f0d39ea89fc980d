package com.sybetra.playsnapp.ui.comments;

import com.google.gson.JsonParser;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Video fixtures published through the backend replacement's upload calls.
 */
public final class Videos {

    public static String token(UserResponseDTO user) {
        return user.getToken().getAccessToken();
    }

    /** Publishes a video of owner; returns its videoResourceUUID, which its comments are read by. */
    public static String publish(UserResponseDTO owner, String description) {
        String resource = JsonParser.parseString(TestBackend.call("GET", "videos/upload", token(owner), null))
                .getAsJsonObject().get("videoResourceUUID").getAsString();
        TestBackend.call("PUT", "uploads/" + resource + "/video", null, "{}");
        Request request = new Request.Builder().url(TestBackend.url() + "videos")
                .header("Authorization", "Bearer " + token(owner))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("videoResourceUUID", resource)
                        .addFormDataPart("description", description)
                        .addFormDataPart("published", "true").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new AssertionError(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return resource;
    }
}
