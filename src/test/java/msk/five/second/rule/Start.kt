/*
 * Walks the app as a chain of screens. Each started activity is built and shown, and the next one
 * is then read from the application's record of started activities. The loop ends after ten checks
 * in a row, about five seconds of looper time, find nothing new. show draws the decor view into a
 * bitmap and gathers visible texts depth-first.
 */
package msk.five.second.rule

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part, run by the README's start command: launches the manifest's launcher activity
 * with a fresh store, lets time pass on the main looper, follows each activity that is started,
 * and prints each screen's class and visible texts, with a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        var quiet = 0
        // Each empty check advances 500 ms, which gives timers and delayed starts time to launch
        // the next screen; a new screen resets the count.
        while (quiet < 10) {
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                // setup runs create, start, post-create, resume and visible, so the decor view is
                // laid out before it is drawn.
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                // 200 ms lets posted work run before the screen is captured.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                show(activity, ++screen)
                quiet = 0
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                quiet++
            }
            // nextStartedActivity removes the intent it returns, so each screen is followed once;
            // it gives null when nothing new was started.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun show(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        // createBitmap throws for a zero width or height, so the root must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$screen-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    /**
     * A hidden view skips its whole subtree. Buttons and edit fields count as TextViews, and blank
     * texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
