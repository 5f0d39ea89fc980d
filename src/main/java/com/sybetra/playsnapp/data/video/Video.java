/*
 * A video post read from the video endpoints, with getters only. The post UUID keys comments, and
 * the resource UUID keys blocking and upload confirmation. Streaming and thumbnail links come as
 * URLs, and upload time and views come as strings.
 */
package com.sybetra.playsnapp.data.video;

public class Video {
    private String videoPostUUID;
    private String videoResourceUUID;
    private String userUUID;
    private String username;
    private String description;
    private String streamingURL;
    private String thumbnailURL;
    private String formattedUploadTime;
    private String views;

    public String getVideoPostUUID() {
        return videoPostUUID;
    }

    public String getVideoResourceUUID() {
        return videoResourceUUID;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getUsername() {
        return username;
    }

    public String getDescription() {
        return description;
    }

    public String getStreamingURL() {
        return streamingURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getFormattedUploadTime() {
        return formattedUploadTime;
    }

    public String getViews() {
        return views;
    }
}
