/*
 * A comment on a video post, holding its text and the author's name and UUID. postVideoComment
 * sends one as a body and getVideoComments returns a page of them.
 */
package com.sybetra.playsnapp.data.video;

public class Comment {
    private String text;
    private String username;
    private String userUUID;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }
}
