/*
 * Declares a Retrofit GET on search/photos that returns one page of SearchResults for a query
 * text, page number and page size.
 */
package com.cynerel.cut.unsplash.api.endpoints;

import com.cynerel.cut.unsplash.models.SearchResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchEndpointInterface
{

    @GET("search/photos")
    Call<SearchResults> searchPhotos(@Query("query") String query, @Query("page") int page, @Query("per_page") int perPage);

}
