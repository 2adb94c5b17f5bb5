/*
 * Tests the player screen of MainActivity: importing from the picker, from a URL and from a batch
 * of URLs, the playback controls, fullscreen and the speed setting. Downloads come from a
 * MockWebServer that serves generated MP4 bytes. start gives each test a fresh activity and
 * PlayerViewModel, and stop shuts the server down. Most checks go through playing, which polls
 * PlayerViewModel.playerState until the named title is playing. Dialog actions use inDialog so
 * they do not match the drawer's fields and buttons.
 */
package ru.cyrera.vibeplayer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.cyrera.vibeplayer.ui.gallery.GalleryViewModel
import ru.cyrera.vibeplayer.ui.player.PlayerViewModel
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = MockWebServer()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: PlayerViewModel

    @Before fun start() {
        scenario = launchMain()
        vm = scenario.viewModel(PlayerViewModel::class.java)
    }

    @After fun stop() = server.shutdown()

    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    // dialog nodes only: the drawer (composed while closed) has its own fields and buttons
    private fun inDialog(m: SemanticsMatcher) = rule.onNode(m and hasAnyAncestor(isDialog()))
    private fun click(text: String) = inDialog(hasText(text)).performClick()
    /**
     * Appends text, so the batch dialog gets its whole multi-line string in one call.
     */
    private fun type(text: String) = inDialog(hasSetTextAction()).performTextInput(text)
    private fun icon(description: String) = rule.onNodeWithContentDescription(description).performClick()
    /**
     * Returns false for zero nodes instead of throwing, so it can be used inside idleUntil.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Both conditions must hold, so a paused video with the right title does not count.
     */
    private fun playing(title: String) = idleUntil { vm.playerState.value.let { it.isPlaying && it.title == title } }
    private fun clip(name: String, seconds: Int = 1) = mp4(File(app.cacheDir, "$name.mp4"), seconds)
    /**
     * Every request gets the file's raw bytes in the body, whatever path it asked for.
     */
    private fun serve(file: File) = MockResponse().setBody(Buffer().write(file.readBytes()))

    @Test
    fun importFromPickerPlays() {
        icon("Добавить видео")
        click(str(R.string.add_from_gallery))
        scenario.onActivity { a ->
            val request = shadowOf(a).nextStartedActivityForResult
            // Answers the recorded picker request with the clip's file Uri.
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip("picked"))))
        }
        // The title comes from the file name, so "picked.mp4" plays as "picked".
        assertTrue(playing("picked"))
        val library = scenario.viewModel(GalleryViewModel::class.java).videos
        // The library must hold exactly this one video.
        assertTrue(idleUntil { library.value.map { it.title } == listOf("picked") })
    }

    @Test
    fun importFromUrlAndRefuseFtp() {
        server.enqueue(serve(clip("src")))
        icon("Добавить видео")
        click(str(R.string.add_from_url))
        // The title follows the URL path, so "/clip.wav" plays as "clip" even though the body
        // holds the bytes of "src.mp4".
        type(server.url("/clip.wav").toString())
        click(str(R.string.btn_download))
        assertTrue(playing("clip"))

        icon("Добавить видео")
        click(str(R.string.add_from_url))
        // A URL with an ftp scheme is rejected.
        type("ftp://x")
        click(str(R.string.btn_download))
        inDialog(hasText(str(R.string.error_invalid_url))).assertExists()
        // After the error, the download dialog stays open.
        inDialog(hasText(str(R.string.dialog_download))).assertExists()
    }

    @Test
    fun urlImportReachesTheLibraryAfterTheAppCloses() {
        val closed = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            // The response blocks until the latch is released, so the download is still in flight
            // when the activity closes.
            override fun dispatch(request: RecordedRequest) = closed.await().let { serve(clip("late")) }
        }
        vm.importVideoFromUrl(server.url("/late.mp4").toString())
        // The request must reach the server before the activity is closed.
        check(idleUntil { server.requestCount == 1 })
        scenario.close()
        closed.countDown()
        // A fresh launch reads the library, so finding "late" there shows the download outlived
        // the first activity.
        val library = launchMain().viewModel(GalleryViewModel::class.java).videos
        assertTrue(idleUntil { library.value.map { it.title } == listOf("late") })
    }

    @Test
    fun batchImportShowsProgressAndSummary() {
        // The 1 s body delay keeps the first import running long enough for its progress to be
        // seen.
        server.enqueue(serve(clip("src")).setBodyDelay(1, TimeUnit.SECONDS))
        // Queued responses go to requests in order of arrival, so the test expects the good URL
        // first and missing.wav to get the 404.
        server.enqueue(MockResponse().setResponseCode(404))
        val good = server.url("/good.wav").toString()
        val bad = server.url("/missing.wav").toString()
        icon("Добавить видео")
        click(str(R.string.add_batch))
        // Importing with an empty field shows error_no_urls.
        click(str(R.string.btn_import))
        inDialog(hasText(str(R.string.error_no_urls))).assertExists()
        // The blank line and the spaces around the bad URL are dropped, leaving a total of 2.
        type("$good\n\n  $bad \n")
        click(str(R.string.btn_import))
        // While the delayed body loads, the current URL is shown.
        assertTrue(idleUntil { shown(str(R.string.import_current, good)) })
        rule.onNodeWithText(str(R.string.import_total, 2)).assertExists()
        assertTrue(idleUntil { shown(str(R.string.import_complete)) })
        // The summary reports one success and one failure, and the failed URL is listed.
        rule.onNodeWithText(str(R.string.import_success_failed, 1, 1)).assertExists()
        inDialog(hasText(bad)).assertExists()
        click(str(R.string.btn_ready))
        // After Ready, the good video plays.
        assertTrue(playing("good"))
    }

    @Test
    fun controlsActOnPlayer() {
        // Each 30 s clip is imported in turn, and the last import, "b", ends up playing.
        listOf("a", "b").forEach { vm.importVideoFromUri(Uri.fromFile(clip(it, 30))) }
        assertTrue(playing("b"))
        icon("Пауза")
        assertTrue(idleUntil { !vm.playerState.value.isPlaying })
        icon("Воспроизвести")
        assertTrue(playing("b"))
        // From b, Next moves to a and Previous returns to b.
        icon("Следующее")
        assertTrue(playing("a"))
        icon("Предыдущее")
        assertTrue(playing("b"))
        // the seek bar, not the drawer's sliders: its range is the clip's 30 s
        assertTrue(idleUntil { vm.playerState.value.duration > 29_000 })
        rule.onNode(SemanticsMatcher("seek bar") { (it.config.getOrNull(ProgressBarRangeInfo)?.range?.endInclusive ?: 0f) > 29_000f })
            .performSemanticsAction(SemanticsActions.SetProgress) { it(20_000f) }
        assertTrue(idleUntil { vm.playerState.value.position in 20_000..25_000 })
        icon("Во весь экран")
        // Fullscreen hides the drawer's "Меню" button, and leaving fullscreen brings it back.
        rule.onNodeWithContentDescription("Меню").assertDoesNotExist()
        icon("Выйти из полноэкранного режима")
        rule.onNodeWithContentDescription("Меню").assertExists()
    }

    @Test
    fun speedSettingChangesPlayback() {
        app.settingsRepository.setPlaybackSpeed(1.5f)
        // The speed is changed through the settings repository, not through the UI, and the player
        // must pick it up.
        assertTrue(idleUntil { vm.exoPlayerWrapper.player.playbackParameters.speed == 1.5f })
    }
}
