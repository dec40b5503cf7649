/*
 * Shares match results as a hot stream: the behavior processor replays the latest published
 * response to each new subscriber, then forwards later ones.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

class MatchResultRelay {
    private val processor: BehaviorProcessor<MatchcenterApi.MatchResultResponse> = BehaviorProcessor.create()

    val results: Flowable<MatchcenterApi.MatchResultResponse>
        get() = processor

    fun publish(state: MatchcenterApi.MatchResultResponse) {
        processor.onNext(state)
    }
}
