package com.sybetra.playsnapp.data.register;

/**
 * The Facebook login result sent to register a Facebook account.
 */
public class FacebookToken {
    public String accessToken;
    public String userID;

    public FacebookToken(String accessToken, String userID) {
        this.accessToken = accessToken;
        this.userID = userID;
    }
}
