/*
 * Holds a video resource id and two upload addresses, one for the video and one for its thumbnail.
 */
package com.sybetra.playsnapp.data.video;

import java.net.URL;

/**
 * The addresses are java.net.URL, so a caller can open them without parsing strings; any field
 * left unset is null.
 */
public class TemporaryUrl {
    private String videoResourceUUID;
    private URL videoUploadURL;
    private URL thumbnailUploadURL;

    public String getVideoResourceUUID() {
        return videoResourceUUID;
    }

    public void setVideoResourceUUID(String videoResourceUUID) {
        this.videoResourceUUID = videoResourceUUID;
    }

    public URL getVideoUploadURL() {
        return videoUploadURL;
    }

    public void setVideoUploadURL(URL videoUploadURL) {
        this.videoUploadURL = videoUploadURL;
    }

    public URL getThumbnailUploadURL() {
        return thumbnailUploadURL;
    }

    public void setThumbnailUploadURL(URL thumbnailUploadURL) {
        this.thumbnailUploadURL = thumbnailUploadURL;
    }
}
