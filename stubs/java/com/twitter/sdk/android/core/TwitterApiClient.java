/*
 * Stand-in for Twitter Kit's TwitterApiClient (Twitter Kit is not served): a Retrofit client of the Twitter REST API
 * at the given base URL, reading the JSON with Jackson.
 */
package com.twitter.sdk.android.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.twitter.sdk.android.core.services.StatusesService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class TwitterApiClient {

    private final StatusesService statusesService;

    public TwitterApiClient(String baseUrl) {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Requests carry no guest or user authentication, unlike the Kit's client.
        statusesService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build()
                .create(StatusesService.class);
    }

    public StatusesService getStatusesService() {
        return statusesService;
    }
}
