package com.cynerel.cut.Modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the feed: the same shape as the search answer, a "Data" array of pictures.
 */
public class DashboardModel {
    /**
     * Gson fills this from the "Data" key of the answer; it stays null when the answer has no such
     * key.
     */
    @SerializedName("Data")
    @Expose
    private List<DashboardData> data;

    public List<DashboardData> getData() {
        return data;
    }

}
