package com.cynerel.cut.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the photo-library backend at Url.BASE_URL, answers read with Gson.
 */
public class ApiHelper {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Built on the first call and reused. Retrofit needs a base url that ends in "/" for
        // relative paths like feed.php.
        if (retrofit == null) {
            // Callbacks are posted to the main looper, where the fragments touch their views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Url.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable runnable) {
                            // Posting moves each callback off the network thread and onto the main
                            // thread.
                            handler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
