/*
 * Gson-bound holder for one string read from the JSON key picture_id.
 */
package com.cynerel.cut.Modals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {
    @SerializedName("picture_id")
    @Expose
    private String pictureId;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

}
