/*
 * Gson sets both fields from each video in a reply, and missing ones stay null.
 */
package com.evtarex.videodownloader.videomaker.model;

public class VideoItem {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
