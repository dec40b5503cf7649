/*
 * Stand-in for Twitter Kit's StatusesService (Twitter Kit is not served): the two statuses calls of the
 * Twitter REST API 1.1 that the app makes.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StatusesService {

    @GET("1.1/statuses/user_timeline.json")
    Call<List<Tweet>> userTimeline(@Query("user_id") Long userId, @Query("screen_name") String screenName,
                                   @Query("count") Integer count, @Query("since_id") Long sinceId,
                                   @Query("max_id") Long maxId, @Query("trim_user") Boolean trimUser,
                                   @Query("exclude_replies") Boolean excludeReplies,
                                   @Query("contributor_details") Boolean contributeDetails,
                                   @Query("include_rts") Boolean includeRetweets);

    @GET("1.1/statuses/lookup.json")
    Call<List<Tweet>> lookup(@Query("id") String id, @Query("include_entities") Boolean includeEntities,
                             @Query("trim_user") Boolean trimUser, @Query("map") Boolean map);
}
