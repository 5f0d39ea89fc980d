/*
 * Checks, under Robolectric with the test application, that the app's two Retrofit clients both
 * use the in-process backend address. It also checks that, once a token is stored, only the
 * authenticated client can fetch a user's details, while the other gets HTTP 401.
 */
package com.sybetra.playsnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.networking.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaySnappyTest {

    @Test
    public void startBuildsClientsOnTheConfiguredAddressAndOnlyTheAuthenticatedOneSendsTheToken() throws Exception {
        PlaySnappy app = (PlaySnappy) RuntimeEnvironment.getApplication();
        assertEquals(TestBackend.url(), app.getRetrofit().baseUrl().toString());
        assertEquals(TestBackend.url(), app.getRetrofitNoAuth().baseUrl().toString());
        assertNotNull(app.getAccountManager());

        UserResponseDTO user = TestBackend.register("starter", "secret1");
        // The token is stored before either call, so the choice of client alone decides whether
        // the request is answered.
        app.getAccountManager().setToken(user.getToken());

        assertEquals(user.getUserUUID(), app.getRetrofit().create(UserService.class)
                .userDetails(user.getUserUUID()).blockingFirst().getItem().getUserUUID());

        try {
            app.getRetrofitNoAuth().create(UserService.class).userDetails(user.getUserUUID()).blockingFirst();
            fail("answered without a token");
        } catch (RuntimeException e) {
            // blockingFirst rethrows the stream's error wrapped in a RuntimeException, so the HTTP
            // status is read from its cause.
            assertEquals(401, ((HttpException) e.getCause()).code());
        }
    }
}
