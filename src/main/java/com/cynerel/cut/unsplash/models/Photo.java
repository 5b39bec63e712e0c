package com.cynerel.cut.unsplash.models;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of the API: its size and the addresses of its renditions.
 */
public class Photo {
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    /**
     * Null when the answer has no urls object, since Gson leaves absent fields at their defaults.
     */
    @SerializedName("urls")
    private Urls urls;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Urls getUrls() {
        return urls;
    }
}
