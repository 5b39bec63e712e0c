/*
 * Declares a Retrofit GET on photos that returns one page of Photo objects, with page, page size
 * and sort order sent as query parameters.
 */
package com.cynerel.cut.unsplash.api.endpoints;

import com.cynerel.cut.unsplash.models.Photo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PhotosEndpointInterface
{

    @GET("photos")
    Call<List<Photo>> getPhotos(@Query("page") int page, @Query("per_page") int perPage, @Query("order_by") String orderBy);

}
