package com.sybetra.playsnapp.data;

/**
 * Access token of the logged-in user; expirationTime reads as dd/MM/yyyy HH:mm:ss.
 */
public class Token {
    private String accessToken;
    private String expirationTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
