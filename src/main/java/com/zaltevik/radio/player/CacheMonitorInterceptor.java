package com.zaltevik.radio.player;

import com.zaltevik.radio.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs whether each answer of App's OkHttp client came from its disk cache or from the network.
 */
public class CacheMonitorInterceptor implements Interceptor {

    private static final String TAG = CacheMonitorInterceptor.class.getName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        AppUtils.Log(TAG, response.request().url() + (response.cacheResponse() != null ? " from cache" : " from network"));
        return response;
    }
}
