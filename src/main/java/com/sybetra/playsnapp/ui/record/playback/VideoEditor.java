/*
 * Trims one video file to the range startMs to endMs through TrimVideoUtils, writing into the
 * source file's own directory. It returns the result Uri in a one-element array that the listener
 * callback fills.
 */
package com.sybetra.playsnapp.ui.record.playback;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;

class VideoEditor {

  private File fileToEdit;

  public VideoEditor(File fileToEdit) {
    this.fileToEdit = fileToEdit;
  }

  public Uri[] trim(long startMs, long endMs) throws IOException {
    // A one-element array lets the anonymous listener hand back a value. Entry 0 stays null if
    // getResult has not run by the time of return.
    final Uri[] uris = new Uri[1];
    try {
      TrimVideoUtils.startTrim(fileToEdit, fileToEdit.getParent()+ File.separator, startMs, endMs, new OnTrimVideoListener() {
        @Override public void getResult(Uri uri) {
          uris[0] = uri;
        }

        @Override public void cancelAction() {

        }
      });
    } catch (IOException e) {
      e.printStackTrace();
      // The exception is rethrown after printing, so callers still see the failure.
      throw e;
    }
    Log.d("TAG", "trim: " + Thread.currentThread().getName());
    return uris;
  }
}
