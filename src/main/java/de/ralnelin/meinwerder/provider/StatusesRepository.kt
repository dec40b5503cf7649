/*
 * Wraps blocking Twitter status requests in RxJava Singles, so each request runs only when its
 * Single is subscribed. A mapper turns the Retrofit response into a tweet list, and a missing body
 * gives an empty list.
 */
package de.ralnelin.meinwerder.provider

import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.models.Tweet
import io.reactivex.functions.Function
import io.reactivex.Single
import retrofit2.Response
import java.util.concurrent.Callable

class StatusesRepository(private val guestApiClient: TwitterApiClient) {

    fun lookupStatuses(ids: String): Single<List<Tweet>> {
        return Single.fromCallable(Callable {
            guestApiClient.statusesService
                .lookup(
                    ids,
                    false,
                    false,
                    false
                )
                .execute()
        }
        ).map(NonNullBodyMapper)
    }


    fun fetchUserTimeline(
        userName: String, count: Int, includeRetweets: Boolean
    ): Single<List<Tweet>> {
        // asks for 30 more tweets than needed; the result is cut down to count
        return Single.fromCallable(Callable<Response<List<Tweet>>> {
            // The request runs synchronously inside the Callable, so it happens only when the
            // returned Single is subscribed.
            guestApiClient.statusesService
                .userTimeline(
                    null, userName,
                    count + 30, null, null, false,
                    true, false,
                    includeRetweets
                )
                .execute()
        }
        ).map(TakeLimitMapper(count))
    }

    /**
     * Keeps at most count tweets from the body. For example, with count 5 and 35 tweets fetched,
     * the first 5 remain, and fewer come back if the body holds fewer.
     */
    private class TakeLimitMapper(private val count: Int) : Function<Response<List<Tweet>>, List<Tweet>> {
        override fun apply(it: Response<List<Tweet>>): List<Tweet> {
            return it.body()?.take(count) ?: listOf()
        }
    }

    /**
     * Has no state, so one shared instance serves every lookup. A null body, as Retrofit returns
     * for an unsuccessful response, becomes an empty list.
     */
    private object NonNullBodyMapper : Function<Response<List<Tweet>>, List<Tweet>> {
        override fun apply(it: Response<List<Tweet>>): List<Tweet> {
            return it.body() ?: listOf()
        }
    }
}
