/*
 * Starts one in-process backend server lazily and lets tests reset it, script failures and create
 * users through its HTTP API. Every other method goes through url() first, so the server exists
 * before it is used. register signs a user up and then logs in, and loginApp stores that token and
 * the fetched user in the app's account manager. call sends one request and returns its body, and
 * it turns any non-2xx status or I/O error into an AssertionError.
 */
package com.sybetra.playsnapp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import replacement.backend.BackendServer;

/**
 * The in-process backend replacement (one per Robolectric sandbox) and fixtures made through its
 * HTTP API.
 */
public final class TestBackend {

    /**
     * Shared by every test in the same class loader; it is created only inside url().
     */
    private static BackendServer server;
    /**
     * Counter for unique phone numbers, seeded from the clock modulo one million and incremented
     * once per registration.
     */
    private static final AtomicLong phones = new AtomicLong(System.nanoTime() % 1_000_000);

    public static synchronized String url() {
        // The method is synchronized so two callers cannot both see null and start two servers.
        if (server == null) server = BackendServer.start(0);
        return server.url();
    }

    /** Forgets all users, videos and everything else the replacement holds. */
    public static void reset() {
        // Called only so that the server exists before it is reset.
        url();
        server.reset();
    }

    /** See BackendServer.fail: status 0 drops the connection; else the body is sent as it is. */
    public static void fail(String method, String path, int status, String body) {
        url();
        server.fail(method, path, status, body);
    }

    public static UserResponseDTO register(String username, String password) {
        JsonObject signup = new JsonObject();
        signup.addProperty("username", username);
        signup.addProperty("password", password);
        signup.addProperty("email", username + "@example.com");
        // "9%09d" puts a 9 before the counter mod 10^9, padded to nine digits: counter 42 gives
        // "9000000042".
        signup.addProperty("phone", String.format("9%09d", phones.incrementAndGet() % 1_000_000_000L));
        // The signup body is discarded; the token and the UUID come from the login answer below.
        call("POST", "users", null, signup.toString());

        JsonObject login = new JsonObject();
        login.addProperty("usernameOrPhone", username);
        login.addProperty("password", password);
        return new Gson().fromJson(call("POST", "users/login", null, login.toString()), UserResponseDTO.class);
    }

    public static void loginApp(UserResponseDTO user) {
        PlaySnappy app = (PlaySnappy) RuntimeEnvironment.getApplication();
        app.getAccountManager().setToken(user.getToken());
        // The user is fetched with the new token, and it is parsed with the app's own Gson so its
        // field mapping is the app's.
        String details = call("GET", "users/" + user.getUserUUID(), user.getToken().getAccessToken(), null);
        GenericItemResponse<User> response = app.getGson()
                .fromJson(details, new TypeToken<GenericItemResponse<User>>() {}.getType());
        app.getAccountManager().setUser(response.getItem());
    }

    public static String call(String method, String path, String accessToken, String jsonBody) {
        try {
            // One leading slash is dropped so "/users" and "users" both join the base address,
            // which ends in a slash, without doubling it.
            HttpURLConnection connection = (HttpURLConnection) new URL(url() + path.replaceFirst("^/", "")).openConnection();
            connection.setRequestMethod(method);
            if (accessToken != null) connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // HttpURLConnection gives the body of an error answer only through getErrorStream,
            // which may be null.
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Any status outside 200..299 fails with the method, path, status and body in the
            // message.
            if (status / 100 != 2) throw new AssertionError(method + " " + path + " answered " + status + ": " + body);
            return body;
        } catch (IOException e) {
            // Connection errors, including a connection dropped by a scripted failure with status
            // 0, also end as an AssertionError.
            throw new AssertionError(method + " " + path + " failed", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream, as from an error answer without a body, reads as an empty string.
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1, then decodes the whole body as UTF-8.
            for (int n; (n = stream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
