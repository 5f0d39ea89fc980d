/*
 * Retrofit declarations of the user endpoints, with paths relative to the base URL of the Retrofit
 * they are created from. Observable and Single methods send their request when subscribed, while
 * Call methods wait for execute or enqueue. changePassword wraps its body in Response, so non-2xx
 * statuses arrive as values with a code instead of as errors. The paged lists take page and
 * pageSize query parameters.
 */
package com.sybetra.playsnapp.networking.user;

import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.data.notification.Notification;
import com.sybetra.playsnapp.data.register.FacebookToken;
import com.sybetra.playsnapp.data.register.ResponseDetailsDTO;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.data.settings.changepass.PasswordDto;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Sends the username or phone and the password as the JSON body.
     */
    @POST("users/login")
    Observable<UserResponseDTO> login(@Body UserLoginDTO userLoginDTO);

    @GET("users/{userUUID}")
    Observable<GenericItemResponse<User>> userDetails(@Path("userUUID") String userUUID);

    /**
     * Same request as userDetails.
     */
    @GET("users/{userUUID}")
    Observable<GenericItemResponse<User>> getUserInfo(@Path("userUUID") String userUUID);

    @POST("users")
    Single<ResponseDetailsDTO> register(@Body SignupUserDTO signupUserDTO);

    /**
     * Posts the same UserLoginDTO body as login, to the Facebook path.
     */
    @POST("users/login/facebook")
    Call<UserResponseDTO> facebookLogin(@Body UserLoginDTO userLoginDTO);

    @POST("users/facebook")
    Single<UserResponseDTO> facebookRegister(@Body FacebookToken facebookToken);

    /**
     * A multipart form whose two parts are built by the caller as RequestBody values named
     * deviceId and deviceType.
     */
    @Multipart
    @POST("users/devices")
    Call<ResponseBody> confirmDeviceId(@Part("deviceId") RequestBody deviceId,
                                       @Part("deviceType") RequestBody deviceType);

    /**
     * The first UUID is the follower and the second the user being followed; the response wraps a
     * User.
     */
    @POST("users/{userUUID}/following/{followedUUID}")
    Observable<GenericItemResponse<User>> followUser(@Path("userUUID") String userUUID,
                                                     @Path("followedUUID") String followedUUID);

    /**
     * Same path as followUser, with DELETE to undo the follow.
     */
    @DELETE("users/{userUUID}/following/{followedUUID}")
    Observable<GenericItemResponse<User>> unfollowUser(@Path("userUUID") String userUUID,
                                                       @Path("followedUUID") String followedUUID);

    /**
     * Only the blocked user's UUID is in the path.
     */
    @POST("users/{userUUID}/block")
    Observable<GenericItemResponse<User>> blockUser(@Path("userUUID") String userUUID);

    @GET("users/{userUUID}/following")
    Observable<GenericItemsResponse<User>> getFollowingUsers(@Path("userUUID") String userUUID,
                                                             @Query("page") int page,
                                                             @Query("pageSize") int pageSize);

    @GET("users/{userUUID}/followers")
    Observable<GenericItemsResponse<User>> getFollowers(@Path("userUUID") String userUUID,
                                                        @Query("page") int page,
                                                        @Query("pageSize") int pageSize);

    @GET("users/{userUUID}/notifications")
    Observable<GenericItemsResponse<Notification>> getUserNotifications(@Path("userUUID") String userUUID,
                                                                        @Query("page") int page,
                                                                        @Query("pageSize") int pageSize);

    /**
     * No user UUID in the path, so the server works out whose password this is.
     */
    @PUT("users/password")
    Observable<Response<ResponseDetailsDTO>> changePassword(@Body PasswordDto passwordDto);

    /**
     * Sends the whole User object as the body.
     */
    @PUT("users/{userUUID}")
    Observable<GenericItemResponse<User>> updateUser(@Path("userUUID") String userUUID, @Body User user);

    /**
     * limit caps the result count and search filters the users.
     */
    @GET("users")
    Observable<GenericItemsResponse<User>> getUsers(@Query("limit") int limit, @Query("search") String search);
}
