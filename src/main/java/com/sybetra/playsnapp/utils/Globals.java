package com.sybetra.playsnapp.utils;

/**
 * Addresses derived from the API address setting.
 */
public class Globals {
    public static final String PROFILE_PICTURE_URL =
            System.getProperty("playsnapp.api.url", "https://services.example/") + "users/pictures/";
}
