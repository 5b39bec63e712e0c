package com.cynerel.cut.unsplash.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a photo search.
 */
public class SearchResults {
    /**
     * Null, not empty, when the answer carries no results key.
     */
    @SerializedName("results")
    private List<Photo> results;

    public List<Photo> getResults() {
        return results;
    }
}
