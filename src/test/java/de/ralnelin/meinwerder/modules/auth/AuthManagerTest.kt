/*
 * Exercises registration, login, token refresh, logout and password change through AccountGraph's
 * authManager against the stub SSO server. Most tests start from registered(), which leaves the
 * user "werderfan" with password "geheim1" registered but logged out. Results are read back
 * through userStore, ssoTokens and the headers from sessionInfo. The stub's /sso/outbox shows
 * which mails and opt-ins the server received.
 */
package de.ralnelin.meinwerder.modules.auth

import de.ralnelin.meinwerder.modules.auth.model.SessionTokenException2
import app.common.util.md5
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime
import retrofit2.HttpException
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {

    private val server = StubServer.start(0)
    private val graph = AccountGraph(server)
    private val auth = graph.authManager

    @After
    fun stopServer() = server.stop()

    /** Registers (which logs in) and logs out again: a registered user with no session. */
    private fun registered(login: String = "werderfan") {
        // marketing = true and newsletter = false are what the outbox test checks: a "general"
        // topic appears and no "mw-newsletter".
        auth.register("Erika", "Muster", login, "geheim1", "$login@example.org", marketing = true, newsletter = false)
                .blockingFirst()
        // Logging out here means each test must log in on its own before it has a session.
        auth.logout()
    }

    @Test
    fun aRegisteredUserLogsInAndTokenAndProfileAreStored() {
        registered()
        val user = auth.login("werderfan", "geheim1").blockingFirst()

        assertEquals("werderfan", user.login)
        assertFalse(user.accountConfirmed)
        assertEquals(user, graph.userStore.load().blockingFirst())
        assertTrue(auth.isLoggedIn())
        val token = graph.ssoTokens.getSessionToken(false)
        // The access token's payload must name the logged-in user's id as "sub".
        assertTrue(token.getAccessTokenPayload().contains("\"sub\":\"${user.id}\""))
        assertTrue(token.validAtLeast5mins)
        val headers = graph.sessionInfo.getHeaders().blockingFirst()
        assertEquals("Bearer ${token.accessToken}", headers["Authorization"])
        // The Tracking-Id header carries the md5 of the user id, not the id itself.
        assertEquals(user.id.md5(), headers["Tracking-Id"])
    }

    @Test
    fun registeringSendsTheVerificationMailAndTheOptIns() {
        registered()
        val outbox = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/sso/outbox").build())
                .execute().body()!!.string()

        assertTrue(outbox.contains("\"type\":\"verification\",\"to\":\"werderfan@example.org\""))
        assertTrue(outbox.contains("\"topic\":\"general\""))
        assertFalse(outbox.contains("mw-newsletter"))
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersError() {
        registered()
        // awaitDone caps the wait at five seconds, and errors().single() fails unless exactly one
        // error was emitted.
        val error = auth.login("werderfan", "falsch").test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
                .errors().single() as HttpException

        assertEquals(401, error.code())
        assertTrue(error.response()!!.errorBody()!!.string().contains("invalid_grant"))
        assertFalse(auth.isLoggedIn())
    }

    @Test
    fun aTokenNearExpiryIsRefreshed() {
        registered()
        auth.login("werderfan", "geheim1").blockingFirst()
        val old = graph.ssoTokens.getSessionToken(false)
        // The stored token is rewritten to expire in two minutes, below the five-minute margin
        // that validAtLeast5mins names. fetchSessionToken is then expected to return a refreshed
        // token.
        graph.ssoTokens.saveToken(old.copy(expDate = LocalDateTime.now().plusMinutes(2)))

        val fresh = auth.fetchSessionToken().blockingFirst()

        assertNotEquals(old.accessToken, fresh.accessToken)
        assertNotEquals(old.refreshToken, fresh.refreshToken)
        // Access and refresh tokens both change, while localSid carries over from the old token.
        assertEquals(old.localSid, fresh.localSid)
        assertTrue(fresh.validAtLeast5mins)
        // The refreshed token must also have been saved to the store.
        assertEquals(fresh, graph.ssoTokens.getSessionToken(false))
    }

    @Test
    fun logOutClearsTheSession() {
        registered()
        auth.login("werderfan", "geheim1").blockingFirst()

        auth.logout()

        assertFalse(auth.isLoggedIn())
        assertNull(graph.userStore.getUserId())
        // The error is read without awaiting, so it must be emitted synchronously on subscription,
        // or single() finds no error.
        assertTrue(auth.fetchSessionToken().test().errors().single() is SessionTokenException2)
        assertFalse(graph.sessionInfo.getHeaders().blockingFirst().containsKey("Authorization"))
    }

    @Test
    fun aChangeOfPasswordSucceedsOnlyOnCode700() {
        registered()
        auth.login("werderfan", "geheim1").blockingFirst()

        val refused = auth.changePassword("falsch", "neues-pw").test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
                .errors().single() as SsoApi.Error
        assertEquals("701", refused.code)
        assertTrue(refused.fields!!.containsKey("userPassOld"))

        // Success is reported as code "700" inside the response body, not as an emitted error.
        assertEquals("700", auth.changePassword("geheim1", "neues-pw").blockingFirst().error.code)
        auth.logout()
        // Logging in again with the new password shows the server kept the change.
        assertEquals("werderfan", auth.login("werderfan", "neues-pw").blockingFirst().login)
    }
}
