/*
 * Retrofit declarations of the video endpoints; each request is sent when its Observable is
 * subscribed. Feeds come from discover and following with page and pageSize, and one user's videos
 * come unpaged. A posted video is named in two ways: blocking and upload confirmation use its
 * resource UUID, while comments use its post UUID.
 */
package com.sybetra.playsnapp.networking.video;

import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.video.Comment;
import com.sybetra.playsnapp.data.video.TemporaryUrl;
import com.sybetra.playsnapp.data.video.Video;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoService {

    /**
     * Asks the backend for a temporary upload target.
     */
    @GET("videos/upload")
    Observable<TemporaryUrl> getTemporaryUrl();

    /**
     * Three multipart text parts, each built by the caller as a RequestBody.
     */
    @Multipart
    @POST("videos")
    Observable<ResponseBody> confirmFileUpload(@Part("videoResourceUUID") RequestBody videoResourceUUID,
                                               @Part("description") RequestBody description,
                                               @Part("published") RequestBody published);

    @GET("users/{userUUID}/videos")
    Observable<GenericItemsResponse<Video>> getVideos(@Path("userUUID") String userUUID);

    @GET("videos/discover")
    Observable<GenericItemsResponse<Video>> discoverVideos(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("videos/following")
    Observable<GenericItemsResponse<Video>> followingVideos(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Keyed by the resource UUID, unlike the comment calls below.
     */
    @POST("videos/{videoResourceUUID}/block")
    Observable<GenericItemResponse<Video>> blockVideo(@Path("videoResourceUUID") String videoResourceUUID);

    @GET("videos/{videoPostUUID}/comments")
    Observable<GenericItemsResponse<Comment>> getVideoComments(@Path("videoPostUUID") String videoPostUUID);

    /**
     * The Comment is sent as the JSON body.
     */
    @POST("videos/{videoPostUUID}/comments")
    Observable<GenericItemResponse<Comment>> postVideoComment(@Path("videoPostUUID") String videoPostUUID,
                                                              @Body Comment comment);
}
