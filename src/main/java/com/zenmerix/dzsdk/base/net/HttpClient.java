/*
 * Builds one OkHttpClient lazily, with 10-second connect and read timeouts. Because getInstance is
 * synchronized, callers racing on first use share a single instance.
 */
package com.zenmerix.dzsdk.base.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's one shared OkHttp client, made on first use.
 */
public final class HttpClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
