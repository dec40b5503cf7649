/*
 * Builds a single newest-first tweet list across several accounts and reuses it while the cache is
 * fresh. loadLatestTweets checks the TimedCache first. On a miss it fetches the configured
 * accounts and loads each account's timeline sorted newest first. It collects those lists and
 * merges them into at most count tweets by repeatedly taking the newest head. The merged list is
 * then cached for the default five minutes.
 */
package de.ralnelin.meinwerder.modules.newscenter.social

import app.util.DateFormats
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.modules.newscenter.SocialMediaApi
import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.Single
import org.threeten.bp.LocalDateTime
import java.util.concurrent.Callable
import javax.inject.Inject

class TweetLoader
{
    private val api: Lazy<SocialMediaApi>
    private val tweetListCache: TimedCache<List<Tweet>>
    private val twitterManager: StatusesRepository
    private val accountTweetsLoader: (account: String, count: Int) -> Flowable<List<Tweet>>
    private val latestTweetsMerger: (List<List<Tweet>>, Int) -> Single<List<Tweet>>
    
    @Inject constructor(
        api: Lazy<SocialMediaApi>,
        tweetListCache: TimedCache<List<Tweet>>,
        twitterManager: StatusesRepository)
    {
        this.api = api
        this.tweetListCache = tweetListCache
        this.twitterManager = twitterManager
        
        // An empty account name gives an empty list with no network call. Otherwise tweets are
        // sorted newest first, because takeLatestTweet only looks at each list's first element.
        accountTweetsLoader = { account: String, count: Int ->
            if (account.isEmpty())
                Flowable.just<List<Tweet>>(mutableListOf<Tweet>())
            else
                twitterManager.fetchUserTimeline(
                    account,
                    count,
                    false
                )
                    .map<List<Tweet>> { list -> list.sortedByDescending { parseCreatedAt(it.createdAt) }.toMutableList() }
                    .toFlowable()
        }
        
        // Merges the per-account lists by repeatedly taking the newest remaining tweet
        latestTweetsMerger = { accountList, tweetCount ->
            if (accountList.isEmpty())
                Single.just(emptyList<Tweet>())
            else
                Single.fromCallable(Callable {
                    // The per-account lists are built mutable by accountTweetsLoader, so they
                    // serve as buffers that takeLatestTweet consumes from the front.
                    val accountTweetBuffers = accountList as List<MutableList<Tweet>>
                    // All tweetCount draws run, and draws after every buffer is empty return null.
                    // Example: count 25 with accounts holding 3 and 2 tweets yields 5 tweets
                    // followed by 20 nulls, and takeWhile keeps the 5.
                    val latestTweetList = (0..(tweetCount-1)).map {
                        takeLatestTweet(accountTweetBuffers)
                    }.takeWhile { it != null }.map { it!! }
                    latestTweetList
                })
        }
    }
    
    // Folds over the buffer heads, tracking the newest date and its index, starting from MIN and
    // -1. Empty buffers are skipped, and a strict isAfter lets the earlier index win ties. It
    // removes and returns that head, or null when all buffers are empty. The empty-collection
    // exception cannot arise from latestTweetsMerger, which handles an empty account list first.
    private fun takeLatestTweet(list: List<MutableList<Tweet>>) =
        if (list.isEmpty())
            throw IllegalArgumentException(
                "takeLatestTweet requires non empty collection of list of tweets!") else
            list.foldIndexed<MutableList<Tweet>,Pair<LocalDateTime,Int>>(Pair(LocalDateTime.MIN,-1))
            { i, z, x ->
                if (x.isEmpty()) z else {
                    val candidate = parseCreatedAt(x.first().createdAt)
                    val last = z.first
                    if (candidate.isAfter(last)) {
                        z.copy(first = candidate,second = i)
                    } else {
                        z
                    }
                }
            }.let {
                if (it.second != -1) list[it.second].removeAt(0) else null
            }
    
    // A createdAt that doesn't match the formatter throws, and inside the Rx chain this becomes an
    // error of the whole load.
    private fun parseCreatedAt(createdAt: String): LocalDateTime =
        LocalDateTime.parse(createdAt, DateFormats.instance.formatter)
    
    // count limits both each account's fetch and the merged result. An empty cached list is
    // treated as a miss and refetched.
    fun loadLatestTweets(count: Int = 25) =
        Single.fromCallable(Callable { tweetListCache.getIfNotExpired() ?: emptyList() })
            .flatMap { cachedData ->
                if (cachedData.isNotEmpty())
                    Single.just(cachedData)
                else
                    api.get().getSocialMediaSources().toFlowable()
                        .flatMapIterable { sources -> sources.twitter.accounts }
                        .flatMap { account -> accountTweetsLoader(account, count) }
                        .toList()
                        .flatMap { tweets -> latestTweetsMerger(tweets, count) }
                        .doOnSuccess { list -> tweetListCache.put(list) }
            }
}
