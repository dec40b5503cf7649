package de.ralnelin.meinwerder.modules.player_stats

import android.content.Context
import app.common.util.flowable
import app.common.util.warn
import com.fasterxml.jackson.databind.ObjectMapper
import d.b.a.Glide
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import e.Provider
import g.b.Flowable
import g.b.g0.Consumer
import m.a.Publisher
import java.io.File

class PlayerStatsManager(
    private val teamcenterApi: Provider<TeamcenterApi>,
    private val context: Context,
    private val mapper: Provider<ObjectMapper>)
{
    companion object
    {
        private var bundleFileName = "player_bundle.db"
    }
    
    fun getPlayerStatsBundle(forceRefresh: Boolean = false): Flowable<TeamcenterApi.PlayerStatsBundle>
    {
        val file = File(context.filesDir, bundleFileName)
        
        // Emit the stored bundle first unless a refresh is forced, then the one from the API
        return Flowable.c(Publisher<TeamcenterApi.PlayerStatsBundle> {
            // Any read failure is logged and skipped, so the stream still goes on to the API.
            if (!forceRefresh && file.exists()) {
                try {
                    val o = mapper.get().readValue(file, TeamcenterApi.PlayerStatsBundle::class.java)!!
                    it.onNext(o)
                } catch (e: Throwable) {
                    warn(this, ">>> Error while reading player stats bundle from file")
                }
            }
            // Completes even without a stored bundle so the API part always follows.
            it.onComplete()
        })
            .b(teamcenterApi.flowable()
                .a { it.playerStatsBundle }
                .b(Consumer {
                    try {
                        // A write failure is logged only; the fetched bundle is still emitted.
                        mapper.get().writeValue(file, it)
                    } catch (e: Throwable) {
                        warn(this, ">>> Error while saving player stats bundle to file")
                    }
                })
            )
            .b(Consumer {
                // Prefetch the player profile images
                for (card in it.players)
                {
                    val request = Glide.e(context).f()
                    request.a(card.profile_img_url)
                    request.b()
                }
            })
    }
}
