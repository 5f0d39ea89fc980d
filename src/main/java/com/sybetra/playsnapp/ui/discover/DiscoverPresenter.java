/*
 * Runs the discover screen's network calls: fetching one page of videos and reporting a video as
 * blocked. Each call subscribes on the IO scheduler and delivers results on the Android main
 * thread. On subscribe, the loading indicator is switched on and the Disposable is added to the
 * inherited composite. Success passes the data to the view. An HTTP error shows the server's
 * message from its JSON error body, or a generic string. The view is reached both through
 * getView() from the base class and through its own weak reference.
 */
package com.sybetra.playsnapp.ui.discover;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.video.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DiscoverPresenter extends BasePresenter<DiscoverContract.View>
    implements DiscoverContract.Presenter {

  /**
   * A weak reference does not keep the fragment alive; get() returns null once the view has been
   * collected.
   */
  private final WeakReference<DiscoverContract.View> mView;
  private final VideoService mVideoService;

  public DiscoverPresenter(VideoService videoService, DiscoverContract.View view) {
    mView = new WeakReference<DiscoverContract.View>(view);
    mVideoService = videoService;
  }

  @Override public void getVideos(int page, int pageSize) {
    mVideoService.discoverVideos(page, pageSize)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> {
          getView().setLoadingIndicator(true);
          // Keeping the Disposable in the composite lets the base presenter's composite cancel the
          // request later.
          composite.add(disposable);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((GenericItemsResponse response) -> {
          getView().setLoadingIndicator(false);
          mView.get().populateVideosList(response.getItems());
          // With an empty items list, get(0) throws after the page has already been delivered, and
          // RxJava sends that exception to the error consumer below.
          String videoJson = new Gson().toJson(response.getItems().get(0), Video.class);
          Log.e("DEBUG user", videoJson);
        }, throwable -> {
          throwable.printStackTrace();
          getView().setLoadingIndicator(false);
          // HTTP and network errors reach the user; other failures (an empty page above) are only
          // printed.
          if (throwable instanceof HttpException) {
            // ResponseBody.string() reads and closes the body, so it can be read only once.
            String body = ((HttpException) throwable).response().errorBody().string();
            com.sybetra.playsnapp.data.error.Error error = null;
            try {
              // Gson returns null for an empty body, and the null checks below cover that case as
              // well as a failed parse.
              error = new Gson().fromJson(body, com.sybetra.playsnapp.data.error.Error.class);
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
            // Shows the server's message when it has one, otherwise (also for a body that is not
            // the expected JSON, e.g. an HTML error page) a generic error string.
            if (error != null && error.getErrorBody() != null
                && error.getErrorBody().getMessage() != null) {
              mView.get().showMessageDialog(error.getErrorBody().getMessage());
            } else {
              mView.get().showMessageDialog(R.string.error_something_is_wrong);
            }
          } else if (throwable instanceof IOException) {
            mView.get().showMessageDialog(R.string.error_something_is_wrong);
          }
        });
  }

  @Override public void blockVideo(String videoUuid, Video video) {
    // Uses the same pipeline as getVideos: request on IO, loading indicator and composite on
    // subscribe, results on the main thread.
    mVideoService.blockVideo(videoUuid)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> {
          getView().setLoadingIndicator(true);
          composite.add(disposable);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((GenericItemResponse response) -> {
          getView().setLoadingIndicator(false);
          // The thank-you dialog is shown first, then the blocked video is removed from the list.
          mView.get().showMessageDialog("Thank you for your feedback");
          mView.get().refreshApp(video);
        }, throwable -> {
          throwable.printStackTrace();
          getView().setLoadingIndicator(false);
          // Errors are mapped the same way as in getVideos: the server message when present,
          // otherwise the generic string.
          if (throwable instanceof HttpException) {
            String body = ((HttpException) throwable).response().errorBody().string();
            com.sybetra.playsnapp.data.error.Error error = null;
            try {
              error = new Gson().fromJson(body, com.sybetra.playsnapp.data.error.Error.class);
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
            if (error != null && error.getErrorBody() != null
                && error.getErrorBody().getMessage() != null) {
              mView.get().showMessageDialog(error.getErrorBody().getMessage());
            } else {
              mView.get().showMessageDialog(R.string.error_something_is_wrong);
            }
          } else if (throwable instanceof IOException) {
            mView.get().showMessageDialog(R.string.error_something_is_wrong);
          }
        });
  }
}
