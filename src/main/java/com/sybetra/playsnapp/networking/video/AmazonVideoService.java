package com.sybetra.playsnapp.networking.video;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Uploads a file to a temporary upload URL handed out by the backend.
 */
public interface AmazonVideoService {

    @PUT
    Observable<Response<Void>> uploadFileToAmazon(@Url String url, @Body RequestBody body);
}
