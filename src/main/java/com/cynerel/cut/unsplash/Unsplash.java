/*
 * Wraps two Retrofit services, photo listing and search, behind callback methods that turn each
 * answer into either a result or an error string. The constructor builds one OkHttp client that
 * stamps the Authorization header on every request, then hands it to a copy of the backend's
 * Retrofit, so both services share the header and the base URL. getPhotos and searchPhotos only
 * enqueue the call and return at once, and the result reaches the listener later.
 */
package com.cynerel.cut.unsplash;

import com.cynerel.cut.api.ApiHelper;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.unsplash.api.Order;
import com.cynerel.cut.unsplash.api.endpoints.PhotosEndpointInterface;
import com.cynerel.cut.unsplash.api.endpoints.SearchEndpointInterface;
import com.cynerel.cut.unsplash.models.Photo;
import com.cynerel.cut.unsplash.models.SearchResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Client of the Unsplash API at Url.UNSPLASH_URL. Every request carries the client id in an
 * "Authorization: Client-ID ..." header, and the listeners are called on the main thread.
 */
public class Unsplash {

    private PhotosEndpointInterface photosApiService;
    private SearchEndpointInterface searchApiService;

    public Unsplash(final String clientId) {
        // Once it is passed to client() below, this client, and not the one inside ApiHelper's
        // Retrofit, carries all Unsplash calls.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The header call replaces any Authorization value already on the request
                        // rather than adding a second one.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", "Client-ID " + clientId)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // The backend's Retrofit set up again for this API: Gson, answers on the main thread.
        Retrofit retrofit = ApiHelper.getClient().newBuilder()
                .baseUrl(Url.UNSPLASH_URL)
                .client(okHttpClient)
                .build();

        photosApiService = retrofit.create(PhotosEndpointInterface.class);
        searchApiService = retrofit.create(SearchEndpointInterface.class);
    }

    public void getPhotos(int page, int perPage, Order order, final OnPhotosLoadedListener listener) {
        // The order is sent as the string that getOrder gives, and the list is copied into an
        // ArrayList because the listener takes that type.
        photosApiService.getPhotos(page, perPage, order.getOrder()).enqueue(new Callback<List<Photo>>() {
            @Override
            public void onResponse(Call<List<Photo>> call, Response<List<Photo>> response) {
                if (response.isSuccessful()) {
                    listener.onComplete(new ArrayList<>(response.body()));
                } else {
                    // A non-2xx answer becomes the code and the reason, for example "401
                    // Unauthorized".
                    listener.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<List<Photo>> call, Throwable t) {
                // Network or parsing failures arrive here with no HTTP status, so only the
                // exception message is passed on.
                listener.onError(t.getMessage());
            }
        });
    }

    public void searchPhotos(String query, int page, int perPage, final OnSearchCompleteListener listener) {
        searchApiService.searchPhotos(query, page, perPage).enqueue(new Callback<SearchResults>() {
            @Override
            public void onResponse(Call<SearchResults> call, Response<SearchResults> response) {
                if (response.isSuccessful()) {
                    // The whole SearchResults body goes to the listener as parsed.
                    listener.onComplete(response.body());
                } else {
                    listener.onError(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<SearchResults> call, Throwable t) {
                listener.onError(t.getMessage());
            }
        });
    }

    public interface OnPhotosLoadedListener {
        void onComplete(ArrayList<Photo> photos);

        void onError(String error);
    }

    public interface OnSearchCompleteListener {
        void onComplete(SearchResults results);

        void onError(String error);
    }
}
