/*
 * Runs the following feed's network calls on the io scheduler and hands results to the view on the
 * main thread: getVideos passes each page to populateVideosList, and blockVideo confirms with a
 * dialog and removes the video through refreshApp. Both add their subscription to composite as
 * soon as it starts, and both send failures to showError.
 */
package com.sybetra.playsnapp.ui.following;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.video.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Loads pages of the following feed and blocks single videos, delivering on the main thread.
 */
public class FollowingPresenter extends BasePresenter<FollowingContract.View>
    implements FollowingContract.Presenter {

  /**
   * Held weakly so the presenter does not keep the fragment alive.
   */
  private final WeakReference<FollowingContract.View> mView;
  private final VideoService mVideoService;

  public FollowingPresenter(VideoService videoService, FollowingContract.View view) {
    mView = new WeakReference<FollowingContract.View>(view);
    mVideoService = videoService;
  }

  @Override public void getVideos(int page, int pageSize) {
    mVideoService.followingVideos(page, pageSize)
        .doOnSubscribe(disposable -> {
          getView().setLoadingIndicator(true);
          composite.add(disposable);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((GenericItemsResponse<Video> response) -> {
          mView.get().populateVideosList(response.getItems());
        }, this::showError);
  }

  /**
   * The Video object is passed along only to tell the view which list entry to remove once the
   * server accepts the block.
   */
  @Override public void blockVideo(String videoUuid, Video video) {
    mVideoService.blockVideo(videoUuid)
        .doOnSubscribe(disposable -> {
          getView().setLoadingIndicator(true);
          composite.add(disposable);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((GenericItemResponse<Video> response) -> {
          mView.get().showMessageDialog("Thank you for your feedback");
          mView.get().refreshApp(video);
        }, this::showError);
  }

  /**
   * Only HTTP errors reach the user: the error body is parsed as JSON into Error and its message
   * shown, or a generic string when that message is null; other throwables are only printed.
   * Reading the body can throw IOException, hence throws Exception.
   */
  private void showError(Throwable throwable) throws Exception {
    throwable.printStackTrace();
    if (throwable instanceof HttpException) {
      String body = ((HttpException) throwable).response().errorBody().string();
      com.sybetra.playsnapp.data.error.Error error = new Gson()
          .fromJson(body, com.sybetra.playsnapp.data.error.Error.class);
      if (error.getErrorBody().getMessage() != null) {
        mView.get().showMessageDialog(error.getErrorBody().getMessage());
      } else {
        mView.get().showMessageDialog(R.string.error_something_is_wrong);
      }
    }
  }
}
