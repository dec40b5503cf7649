package de.ralnelin.meinwerder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (not a test: surefire runs it only when named, -Dtest=AppLauncher). Does the host's part:
 * the stubs server runs and the base-URL setting points at it (written into the app's data directory), then the Application named in the manifest is
 * created, the launcher activity started and every activity it starts started in turn; the main looper runs
 * for a while; the activity stack and the texts on screen are printed, and PNG screenshots of the top activity
 * and of the main screen are written to -Dapp.out (default: app-start in the build directory).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val server = StubServer.shared()
        // as a host writes an app's settings before starting it: into the data directory the app gets
        val prefs = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("de.weserkurier.meinwerder-dataDir").toFile(),
                "shared_prefs/${SharedPreferencesConfig.PREFS_NAME}.xml")
        // A fresh temp directory may have no shared_prefs folder yet.
        prefs.parentFile.mkdirs()
        // This is the SharedPreferences XML file format. It must be written before getApplication
        // below: with LazyApplication the app is only created on first access, and it reads the
        // base URL then.
        prefs.writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" +
                "<string name=\"${SharedPreferencesConfig.KEY_BASE_API_URL}\">${server.baseUrl()}</string>\n</map>\n")

        val app = RuntimeEnvironment.getApplication()
        // Printing the setting as the app reads it shows whether the stub URL took effect.
        println("Application: ${app.javaClass.name}, base URL ${SharedPreferencesConfig(app).baseApiUrl}")
        val stack = mutableListOf<Activity>()
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Running time in seconds, from -Dapp.seconds, default 15.
        val end = System.currentTimeMillis() + (System.getProperty("app.seconds") ?: "15").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            // Every queued activity is started before idling; one started during another's setup
            // is queued and picked up here.
            while (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                // setup runs create, start and resume. The stack keeps start order: first is the
                // launcher activity, last the newest.
                stack += Robolectric.buildActivity(type, next).setup().get()
                next = shadowOf(app).nextStartedActivity
            }
            // The real sleep lets background threads such as network calls to the stubs server
            // progress. idleFor then runs main-looper work due within 50 ms.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity
        }

        println("Activity stack (bottom first):")
        stack.forEach { println("  ${it.javaClass.name}${if (it.isFinishing) " (finishing)" else ""}") }
        // the build directory: where the build put the resource APK named in Robolectric's test config
        val config = java.util.Properties().apply {
            // Robolectric's test config on the classpath names the resource APK the build
            // produced.
            AppLauncher::class.java.classLoader.getResourceAsStream("com/android/tools/test_config.properties").use { load(it) }
        }
        val buildDir = File(config.getProperty("android_resource_apk")).parentFile
        val out = File(System.getProperty("app.out") ?: File(buildDir, "app-start").path).apply { mkdirs() }
        // The "main" shot is the launcher activity; with a single activity, both files show it.
        for ((name, activity) in listOf("top" to stack.last(), "main" to stack.first())) {
            val root = activity.window.decorView
            println("Texts on screen of ${activity.javaClass.simpleName}:")
            texts(root).forEach { println("  $it") }
            val file = File(out, "$name-${activity.javaClass.simpleName}.png")
            screenshot(root, file)
            println("Screenshot: ${file.absolutePath}")
        }
        // Only dialogs still showing are printed.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("Texts of the dialog shown over them:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }

    /**
     * Invisible and gone views are skipped together with everything under them, and so are blank
     * texts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun screenshot(view: View, file: File) {
        // createBitmap rejects a zero width or height, which a view that was never laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 is ignored.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
