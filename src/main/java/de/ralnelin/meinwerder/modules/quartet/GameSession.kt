/*
 * Connects one server game logic to the local client and to any AI clients in both directions.
 * Server messages fan out to every listener, while commands from the local client and from each AI
 * all feed the server's handleCommand; dispose cuts both directions together.
 */
package de.ralnelin.meinwerder.modules.quartet

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import app.common.util.logd
import app.common.util.logw

class GameSession(
    private val serverGameLogic: ServerGameLogic,
    private val clientGameLogic: QuartetClient,
    private val aiClients: List<AiClient>,
) : Disposable {
    private var serverSubscription = Disposables.empty()
    private var inputSubscription = Disposables.empty()
    private var disposed = false

    init {
        serverSubscription = serverGameLogic.outputMessages.subscribe(
            {
                clientGameLogic.onMessage(it)
                aiClients.forEach { ai -> ai.handleMessage(it) }
                // Runs after the client and every AI have received the message, so a CardsBundle
                // reaches all players before the server deals the first round from it.
                serverGameLogic.onCardsBundle(it)
            },
            {
                logw("Game logic error!")
                clientGameLogic.onError(it)
            }
        )

        inputSubscription = CompositeDisposable().also { lst ->
             lst.add(clientGameLogic.getMessageProcessor().subscribe{
                 serverGameLogic.handleCommand(it)
             })
            aiClients.forEach { ai -> lst.add(ai.getMessages().subscribe{
                serverGameLogic.handleCommand(it)
            }) }
        }
    }

    override fun isDisposed() = disposed

    override fun dispose() {
        (this@GameSession).logd("PERIPHERAL:L dispose() - complete shut down")
        disposed = true
        serverSubscription.dispose()
        inputSubscription.dispose()
    }
}
