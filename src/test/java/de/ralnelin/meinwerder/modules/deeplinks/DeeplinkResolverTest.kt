/*
 * Checks that DeepLinkHandler turns a VIEW intent for a web URL into an intent for StartActivity
 * carrying a DeepLinkModel under "DEEPLINK_MODEL". The resolver gets its RedfactRestApi from a
 * provider lambda, which builds a Retrofit on the stub server's /redfact/ path. resolve() wraps a
 * link in a VIEW intent and blocks for the first resulting intent.
 */
package de.ralnelin.meinwerder.modules.deeplinks

import android.content.Intent
import android.net.Uri
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import de.ralnelin.meinwerder.ui.StartActivity
import de.ralnelin.meinwerder.ui.u.DeepLinkModel
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class DeeplinkResolverTest {

    private val server = StubServer.start(0)

    @After
    fun stopServer() = server.stop()

    /** The resolver as the component builds it, on a Retrofit built as NetworkModule.provideRedfactRetrofit builds it. */
    private val resolver = DeepLinkHandlerFactory.newInstance {
        Retrofit.Builder().baseUrl(server.baseUrl() + "/redfact/").callFactory(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(jacksonObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(RedfactRestApi::class.java)
    }

    private fun resolve(link: String) = resolver.resolve(RuntimeEnvironment.getApplication(),
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).blockingFirst()

    @Test
    fun anArticleUrlOpensTheStartScreenAtItsArticle() {
        // The path ends in the numeric document id 1001, and the expected model carries "wk-1001"
        // for the NEWS_DETAILS screen.
        val intent = resolve("https://www.example.de/web/news/1001")
        assertEquals(StartActivity::class.java.name, intent.component!!.className)
        assertEquals(DeepLinkModel(DeepLinkModel.NavScreenEnum.NEWS_DETAILS, "wk-1001"), intent.getParcelableExtra<DeepLinkModel>("DEEPLINK_MODEL"))
    }

    @Test
    fun aUrlWithoutDocumentIdIsReadAsAnAppLink() {
        // This path has no document id, so the expected model names only SEASON_TABLE and no id.
        val intent = resolve("https://www.example.de/season/table")
        assertEquals(DeepLinkModel(DeepLinkModel.NavScreenEnum.SEASON_TABLE), intent.getParcelableExtra<DeepLinkModel>("DEEPLINK_MODEL"))
    }
}
