/*
 * Supplies the player stats bundle as a stream that can emit twice: first a copy stored in the
 * app's files directory, then a fresh one from the teamcenter API that is written back to that
 * file. Each emitted bundle starts Glide downloads of the players' profile images.
 */
package de.ralnelin.meinwerder.modules.player_stats

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.bumptech.glide.Glide
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import org.reactivestreams.Publisher
import java.io.File
import app.common.util.flowable
import app.common.util.logw

class PlayerStatsManager(
    private val teamcenterApi: Lazy<TeamcenterApi>,
    private val context: Context,
    private val mapper: Lazy<ObjectMapper>)
{
    companion object
    {
        private var bundleFileName = "player_bundle.db"
    }
    
    fun getPlayerStatsBundle(forceRefresh: Boolean = false): Flowable<TeamcenterApi.PlayerStatsBundle>
    {
        val file = File(context.filesDir, bundleFileName)
        
        // Emit the stored bundle first unless a refresh is forced, then the one from the API
        return Flowable.fromPublisher(Publisher<TeamcenterApi.PlayerStatsBundle> {
            // A forced refresh skips the stored copy. Read or parse errors are only logged, so a
            // corrupt file never stops the API part.
            if (!forceRefresh && file.exists()) {
                try {
                    val o = mapper.get().readValue(file, TeamcenterApi.PlayerStatsBundle::class.java)!!
                    it.onNext(o)
                } catch (e: Throwable) {
                    logw(">>> Error while reading player stats bundle from file")
                }
            }
            // Completing here is what lets concatWith subscribe to the API stream afterwards.
            it.onComplete()
        })
            .concatWith(teamcenterApi.flowable()
                .flatMap { it.playerStatsBundle }
                .doOnNext(Consumer {
                    // A failed write is logged and swallowed, so the fresh bundle is still
                    // emitted.
                    try {
                        mapper.get().writeValue(file, it)
                    } catch (e: Throwable) {
                        logw(">>> Error while saving player stats bundle to file")
                    }
                })
            )
            .doOnNext(Consumer {
                // Prefetch the player profile images
                for (card in it.players)
                {
                    // Each request is submitted and not awaited, so downloads run in the
                    // background alongside the stream.
                    val request = Glide.with(context).downloadOnly()
                    request.load(card.profile_img_url)
                    request.submit()
                }
            })
    }
}
