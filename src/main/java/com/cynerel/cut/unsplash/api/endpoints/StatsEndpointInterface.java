/*
 * Retrofit service whose getStats issues GET stats/total and parses the body as Stats.
 */
package com.cynerel.cut.unsplash.api.endpoints;

import com.cynerel.cut.unsplash.models.Stats;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StatsEndpointInterface
{

    @GET("stats/total")
    Call<Stats> getStats();

}
