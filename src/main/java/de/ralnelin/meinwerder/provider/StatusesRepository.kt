package de.ralnelin.meinwerder.provider

import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.models.Tweet
import g.b.g0.o
import g.b.x
import retrofit2.Response
import java.util.concurrent.Callable

class StatusesRepository(private val guestApiClient: TwitterApiClient) {

    fun lookupStatuses(ids: String): x<List<Tweet>> {
        return x.c(Callable {
            guestApiClient.statusesService
                .lookup(
                    ids,
                    false,
                    false,
                    false
                )
                .execute()
        }
        ).c(NonNullBodyMapper)
    }


    fun fetchUserTimeline(
        userName: String, count: Int, includeRetweets: Boolean
    ): x<List<Tweet>> {
        // asks for 30 more tweets than needed; the result is cut down to count
        return x.c(Callable<Response<List<Tweet>>> {
            // The request runs synchronously inside the Callable, so it happens only when the
            // returned x is subscribed.
            guestApiClient.statusesService
                .userTimeline(
                    null, userName,
                    count + 30, null, null, false,
                    true, false,
                    includeRetweets
                )
                .execute()
        }
        ).c(TakeLimitMapper(count))
    }

    private class TakeLimitMapper(private val count: Int) : o<Response<List<Tweet>>, List<Tweet>> {
        override fun a(it: Response<List<Tweet>>): List<Tweet> {
            // A missing body, such as on an error response, yields an empty list instead of a
            // null.
            return it.body()?.take(count) ?: listOf()
        }
    }

    private object NonNullBodyMapper : o<Response<List<Tweet>>, List<Tweet>> {
        override fun a(it: Response<List<Tweet>>): List<Tweet> {
            // A null body maps to an empty list, so subscribers never receive null.
            return it.body() ?: listOf()
        }
    }
}
