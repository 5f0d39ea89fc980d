package com.sybetra.playsnapp.data.notification;

/**
 * Something that happened to the user, such as a new follower or a comment on a video.
 */
public class Notification {
    private String notificationUUID;
    private String type;
    private String message;
    private String username;
    private String userUUID;
    private String formattedTime;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getFormattedTime() {
        return formattedTime;
    }
}
