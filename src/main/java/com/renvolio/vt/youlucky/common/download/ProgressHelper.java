/*
 * Builds a new client from the given one, leaving that one unchanged, with a network interceptor
 * that wraps each response body in a ProgressResponseBody reporting to the listener, so every call
 * through the new client shares that one listener.
 */
package com.renvolio.vt.youlucky.common.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Gives a copy of a client whose response bodies report their download progress.
 */
public class ProgressHelper {

    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), progressListener)).build();
            }
        }).build();
    }
}
