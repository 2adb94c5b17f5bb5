/*
 * Tests the gallery screen of MainActivity. openGallery imports three one-second WAVs titled "a",
 * "b" and "c" through PlayerViewModel, waits until GalleryViewModel lists all three, and then
 * opens the gallery. The tests then act through taps, long presses and the "Меню" menu on each
 * item. library reads the view model's current list. menu picks the menu button by its title's
 * index in that list, so it relies on the screen showing items in list order. Results are checked
 * on screen, in the library and, for deletes and covers, on disk.
 */
package ru.cyrera.vibeplayer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.cyrera.vibeplayer.ui.gallery.GalleryViewModel
import ru.cyrera.vibeplayer.ui.player.PlayerViewModel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Assigned by openGallery, which every test calls first.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Imports the WAVs "a", "b", "c" through the player and opens the gallery. */
    private fun openGallery() {
        scenario = launchMain()
        val player = scenario.viewModel(PlayerViewModel::class.java)
        // Each file's name becomes its title, and every file holds a 440 Hz tone.
        listOf("a", "b", "c").forEach { player.importVideoFromUri(Uri.fromFile(wav(File(app.cacheDir, "$it.wav"), 440))) }
        // Imports finish asynchronously, so up to 10 s is allowed for all three to arrive.
        rule.waitUntil(10_000) { library().size == 3 }
        rule.onNodeWithContentDescription("Галерея").performClick()
        rule.waitUntil { rule.onAllNodesWithText("c").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun library() = scenario.viewModel(GalleryViewModel::class.java).videos.value
    /**
     * Waits until no node with the text remains, for example after a delete or a rename.
     */
    private fun gone(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    private fun menu(title: String, item: String) {
        // If the title is missing, indexOfFirst returns -1 and the node lookup fails.
        rule.onAllNodesWithContentDescription("Меню")[library().indexOfFirst { it.title == title }].performClick()
        rule.onNodeWithText(item).performClick()
    }

    @Test
    fun tapPlaysVideoOnPlayer() {
        openGallery()
        rule.onNodeWithText("a").performTouchInput { doubleClick() }   // the second tap must not leave the player too
        // The player's "Галерея" icon is present only on the player screen, so this shows the
        // double tap left the app there.
        rule.onNodeWithContentDescription("Галерея").assertExists()
        val player = scenario.viewModel(PlayerViewModel::class.java)
        // The player must now be on the tapped video.
        assertTrue(idleUntil { player.playerState.value.title == "a" })
    }

    @Test
    fun longPressSelectsAndTopBarDeletes() {
        openGallery()
        // The file paths are read before the delete, because the deleted items leave the library
        // list.
        val files = library().filter { it.title != "c" }.map { File(it.filePath) }
        rule.onNodeWithText("a").performTouchInput { longClick() }
        rule.onNodeWithText("b").performTouchInput { longClick() }
        // Two long presses put both items into selection mode, and the top bar shows the count.
        rule.onNodeWithText("Selected: 2").assertExists()
        rule.onNodeWithContentDescription("Delete selected").performClick()
        gone("a"); gone("b")
        rule.onNodeWithText("c").assertExists()
        rule.onNodeWithText("Gallery").assertExists()
        // Deleting the files from disk can finish after the list updates, so the check waits up to
        // 5 s.
        rule.waitUntil(5000) { files.none { it.exists() } }
    }

    @Test
    fun backIconClearsSelection() {
        openGallery()
        rule.onNodeWithText("a").performTouchInput { longClick() }
        // In selection mode, Back clears the selection and brings back the "Gallery" title instead
        // of leaving the screen.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Gallery").assertExists()
        rule.onNodeWithText("a").performClick()   // a plain tap plays again
        rule.onNodeWithContentDescription("Галерея").assertExists()
    }

    @Test
    fun renameRefusesEmptyTitle() {
        openGallery()
        menu("b", "Rename")
        // A title of only a space must leave Save disabled.
        rule.onNode(hasSetTextAction()).performTextReplacement(" ")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("bee")
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil { rule.onAllNodesWithText("bee").fetchSemanticsNodes().isNotEmpty() }
        gone("b")
    }

    @Test
    fun changeCoverFromPicker() {
        openGallery()
        val png = File(app.cacheDir, "cover.png")
        // An 8×8 PNG file that the picker result will point to.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        menu("c", "Change cover")
        scenario.onActivity {
            // Robolectric records the picker intent that the menu started, and answering it with
            // RESULT_OK delivers the PNG's Uri to the activity as a pick.
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        // A null coverPath counts as not yet done, and the check passes only once the path exists
        // on disk.
        rule.waitUntil(5000) { library().first { it.title == "c" }.coverPath?.let { File(it).exists() } == true }
    }

    @Test
    fun deleteFromItemMenu() {
        openGallery()
        menu("b", "Delete")
        gone("b")
        // The other two titles must remain untouched.
        assertEquals(setOf("a", "c"), library().map { it.title }.toSet())
    }
}
