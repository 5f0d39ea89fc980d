/*
 * Uploads a clip for the view in three stages: it asks the video service for upload URLs and a
 * resource UUID, reads the video and thumbnail files into memory and sends each one to its URL
 * through the Amazon service, then confirms the upload with the UUID, the description and a
 * published flag. getTemporaryUrl chains the other two public methods. Each stage turns on the
 * view's loading indicator when subscribed and adds its Disposable to the shared composite.
 * Network work is subscribed on the io scheduler, and results are observed on the Android main
 * thread, where the indicator is turned off or an error dialog is shown.
 */
package com.sybetra.playsnapp.ui.clips;

import android.content.Context;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.TemporaryUrl;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.video.AmazonVideoService;
import com.sybetra.playsnapp.networking.video.VideoService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {

    /**
     * Held weakly so the presenter does not keep the view alive; get() returns null once the view
     * has been collected.
     */
    private final WeakReference<Contract.View> mView;
    private final VideoService mVideoService;
    private final AmazonVideoService amazonVideoService;

    Presenter(AmazonVideoService amazonVideoService, VideoService videoService, Contract.View view) {
        mView = new WeakReference<>(view);
        this.mVideoService = videoService;
        this.amazonVideoService = amazonVideoService;
    }

    @Override
    public void getTemporaryUrl(Context context, File video, File thumbnail, String videoDescription) {
        // holder so the later stages can read the uuid received in the first one
        final String[] videoResourceUuid = new String[1];
        // Fetch upload URLs, upload video and thumbnail, then confirm. If either upload is not
        // successful, filter drops the item, so confirmUpload is never called and switchIfEmpty
        // turns the empty chain into an error.
        mVideoService.getTemporaryUrl()
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .map(temporaryUrl -> {

                    // Stored in the holder because the later flatMap stage receives only the
                    // upload list, not the TemporaryUrl.
                    videoResourceUuid[0] = temporaryUrl.getVideoResourceUUID();
                    ArrayList<Observable<Response<Void>>> uploads = new ArrayList<>();
                    // putFileOnAmazon reads the whole file right away, so an IOException from
                    // reading fails the chain inside map before any upload is subscribed.
                    Observable<Response<Void>> putVideo = putFileOnAmazon(context, temporaryUrl.getVideoUploadURL(), video);
                    uploads.add(putVideo);
                    Observable<Response<Void>> putThumbnail = putFileOnAmazon(context, temporaryUrl.getThumbnailUploadURL(), thumbnail);
                    uploads.add(putThumbnail);
                    return uploads;

                })
                .filter(uploads -> (
                        (uploads.get(0).blockingFirst().isSuccessful()) && (uploads.get(1).blockingFirst().isSuccessful())
                ))
                .switchIfEmpty(Observable.error(new IOException("Upload not successful")))
                .flatMap(uploads -> {

                    HashMap<String, RequestBody> map = new HashMap<>();
                    // Each field is sent as a plain multipart form part, and published is always
                    // the literal "true".
                    RequestBody videoResourceUUID = RequestBody.create(MultipartBody.FORM, videoResourceUuid[0]);
                    RequestBody description = RequestBody.create(MultipartBody.FORM, videoDescription);
                    RequestBody published = RequestBody.create(MultipartBody.FORM, "true");
                    return confirmUpload(videoResourceUUID, description, published);

                }).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // Success only clears the indicator; the confirmation's ResponseBody is not
                    // read.
                    getView().setLoadingIndicator(false);
                }, throwable -> {
                    // Reached on a failure from any stage: the URL request, reading a file, either
                    // upload (an unsuccessful status included) or the confirmation.
                    throwable.printStackTrace();
                    getView().setLoadingIndicator(false);
                    mView.get().showMessageDialog(R.string.error_something_is_wrong);
                });
    }

    @Override
    public Observable<Response<Void>> putFileOnAmazon(Context context, URL url, File file) throws IOException {
        RequestBody requestFile = RequestBody.create(MediaType.parse("mime_type"), file);
        //create MultipartBody.Part using file request-body,file name and part name
        MultipartBody.Part part = MultipartBody.Part.createFormData("video", file.getName(), requestFile);
        String descriptionString = "hello, this is description speaking";
        RequestBody description =
                RequestBody.create(MultipartBody.FORM, descriptionString);
        byte[] buf;
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from available() before reading.
            buf = new byte[in.available()];
            int offset = 0;
            int read;
            // One read may return fewer bytes than asked, so the loop continues until the buffer
            // is full or the stream ends. For example, if the first read returns 8192 of 10000
            // bytes, offset becomes 8192 and the next read asks for the remaining 1808.
            while (offset < buf.length && (read = in.read(buf, offset, buf.length - offset)) != -1) {
                offset += read;
            }
        }
        // Only these raw bytes are sent to the upload URL, typed as application/octet-stream.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), buf);

        // The returned Observable is cold: nothing is uploaded until it is subscribed. In
        // getTemporaryUrl that happens through blockingFirst in the filter stage.
        return amazonVideoService.uploadFileToAmazon(String.valueOf(url), requestBody)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io());

    }

    @Override
    public Observable<ResponseBody> confirmUpload(RequestBody videoResourceUUID,
                                                  RequestBody description, RequestBody published) {
        // Also cold; getTemporaryUrl subscribes to it through flatMap only after both uploads
        // report success, and its ResponseBody is passed to that chain's success handler.
        return mVideoService.confirmFileUpload(videoResourceUUID, description, published)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io());
    }
}
