/*
 * Launches the main activity as a first run under Robolectric with native graphics and checks that
 * the welcome title is shown. It then prints every text node on the screen and draws the window
 * into a PNG file.
 */
package ru.cyrera.vibeplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start job, and the README's start command: prints the first screen's texts and saves it as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    /**
     * This rule starts no activity itself. launchMain starts it, and the rule then finds the
     * compose content on screen.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun firstRunShowsOnboarding() {
        val scenario = launchMain(onboarded = false)
        rule.onNodeWithText(app.getString(R.string.welcome_title)).assertExists()
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { println("screen text: " + it.config[SemanticsProperties.Text].joinToString()) }
        lateinit var shot: Bitmap
        scenario.onActivity { a ->
            val view = a.window.decorView
            // The bitmap takes the decor view's size. The qualifier sets a 360x640 dp xhdpi
            // screen, which is 720x1280 pixels at a factor of 2.
            shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        }
        // The folder is created first because an output stream does not create missing parents.
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }.outputStream()
            .use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
