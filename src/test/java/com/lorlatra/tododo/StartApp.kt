/*
 * Boots MainActivity under Robolectric with native graphics on a 411 by 891 dp screen, then idles
 * the main looper in five rounds so that work from other threads can post back. It then walks the
 * decor view tree depth first, printing the texts of visible TextViews and the Text semantics of
 * each ComposeView. Finally it draws the decor view into a PNG whose path comes from the
 * start.screenshot system property, with target/start-screen.png as the default.
 */
package com.lorlatra.tododo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.Configuration
import androidx.work.WorkManager
import com.lorlatra.tododo.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its host here: launches the real MainActivity under Robolectric, lets it
 * settle, prints the texts the screen shows and writes a screenshot. Run it with the README's
 * "Start" command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The host's part: the manifest merger would register WorkManager's initializer.
        WorkManager.initialize(app, Configuration.Builder().build())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each round runs whatever is queued, then sleeps 200 ms, about one second in all.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(200)
        }
        val root = activity.window.decorView
        println("Screen texts:")
        printTexts(root)
        // A decor view with zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.screenshot", "target/start-screen.png")).absoluteFile
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    private fun printTexts(view: View) {
        // A hidden view ends the walk for its whole subtree.
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println("  " + view.text)
            is ComposeView -> (view.getChildAt(0) as? ViewRootForTest)?.let {
                printSemantics(it.semanticsOwner.unmergedRootSemanticsNode)
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun printSemantics(node: SemanticsNode) {
        // Text holds a list, so one node may print several lines.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.children.forEach { printSemantics(it) }
    }
}
