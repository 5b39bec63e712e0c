package com.cynerel.cut.api;

import com.cynerel.cut.Modals.DashboardModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Endpoints of the photo-library backend, relative to Url.BASE_URL.
 */
public interface ApiService {

    /**
     * One page of the picture feed for the given feed term (for example "latest").
     */
    @GET("feed.php")
    Call<DashboardModel> getPixabayPictures(@Query("feed") String feed, @Query("page") int page);
}
