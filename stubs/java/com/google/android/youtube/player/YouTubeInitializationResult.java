/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the API is not
 * served): why a player could not be had.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
