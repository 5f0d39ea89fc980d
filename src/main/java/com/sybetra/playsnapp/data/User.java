/*
 * A user profile sent to and read from the user endpoints: identity, contact and description with
 * getters and setters, plus follower counts and the followed UUIDs, which have getters only.
 * updateUser sends a whole User as its body.
 */
package com.sybetra.playsnapp.data;

import java.util.ArrayList;

public class User {
    private String userUUID;
    private String username;
    private String email;
    private String phone;
    private String description;
    /**
     * The counts have no setters here, so they only come in with responses.
     */
    private int followersNo;
    private int followingNo;
    /**
     * UUIDs of the users this user follows.
     */
    private ArrayList<String> following = new ArrayList<>();

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFollowersNo() {
        return followersNo;
    }

    public int getFollowingNo() {
        return followingNo;
    }

    /**
     * Returns the held list itself, so changes to it change this user.
     */
    public ArrayList<String> getFollowing() {
        return following;
    }
}
