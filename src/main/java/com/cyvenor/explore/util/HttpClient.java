/*
 * Holds one OkHttpClient, created when the class loads and shared by every caller of getClient.
 */
package com.cyvenor.explore.util;

import okhttp3.OkHttpClient;

public class HttpClient {

    private static final OkHttpClient CLIENT;
    static{
        CLIENT = new OkHttpClient();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
