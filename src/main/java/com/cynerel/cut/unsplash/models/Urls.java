package com.cynerel.cut.unsplash.models;

import com.google.gson.annotations.SerializedName;

/**
 * Addresses of a photo's renditions: small for the grid, regular for the editor.
 */
public class Urls {
    /**
     * Either address stays null when the answer lacks that key.
     */
    @SerializedName("small")
    private String small;
    @SerializedName("regular")
    private String regular;

    public String getSmall() {
        return small;
    }

    public String getRegular() {
        return regular;
    }
}
