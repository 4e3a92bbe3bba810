package com.welrodor.pokemap.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * The HTTP client that the tasks share and the server's address.
 */
public class Api {

    public static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The system property pokemap.url, read on each call, points the app at another server.
     */
    public static String url() {
        // The tests point this at a MockWebServer. Unset, the fixed default is used.
        return System.getProperty("pokemap.url", "http://203.0.113.10/pokemap/");
    }

    public static Request.Builder request() {
        return new Request.Builder();
    }
}
