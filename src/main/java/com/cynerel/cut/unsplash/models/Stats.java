package com.cynerel.cut.unsplash.models;

import com.google.gson.annotations.SerializedName;

/**
 * Totals of the whole photo library, from stats/total.
 */
public class Stats {
    @SerializedName("total_photos")
    private long totalPhotos;
    @SerializedName("photo_downloads")
    private long photoDownloads;
    @SerializedName("likes")
    private long likes;
    @SerializedName("photographers")
    private long photographers;

    public long getTotalPhotos() {
        return totalPhotos;
    }

    public long getPhotoDownloads() {
        return photoDownloads;
    }

    public long getLikes() {
        return likes;
    }

    public long getPhotographers() {
        return photographers;
    }
}
