/*
 * Gson fills videos from the reply's "videos" array, and it stays null if that array is absent.
 */
package com.evtarex.videodownloader.videomaker.model;

import java.util.ArrayList;

public class SearchResponse {
    private ArrayList<VideoItem> videos;

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
