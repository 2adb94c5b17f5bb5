package ru.cyrera.vibeplayer

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.media3.common.Player
import okhttp3.OkHttpClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager
import ru.cyrera.vibeplayer.device.buttplug.CommandSender
import ru.cyrera.vibeplayer.device.buttplug.ConnectionState
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import ru.cyrera.vibeplayer.stubs.ButtplugServerStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * JUnit builds a new DeviceTest for each test method, so each test gets its own server and its
     * own command log.
     */
    private val stub = ButtplugServerStub()

    /**
     * The drawer and the dialog both show a button with the same connect text, so matching only
     * nodes under a dialog picks the dialog's button.
     */
    private fun inDialog(m: SemanticsMatcher) = rule.onNode(m and hasAnyAncestor(isDialog()))

    @Test
    fun connectAndScanFromTheDrawerListsTheDevices() {
        val url = stub.start()
        launchMain()
        rule.onNodeWithContentDescription("Меню").performClick()
        val connect = app.getString(R.string.btn_device_connect)
        // The drawer entry may lie below the visible area, so it is scrolled into view before the
        // click that opens the dialog.
        rule.onNode(hasText(connect)).performScrollTo().performClick()
        // Replacement rather than typing, so any address already in the field is discarded.
        inDialog(hasSetTextAction()).performTextReplacement(url)
        inDialog(hasText(connect) and hasClickAction()).performClick()
        // The one matcher combines text, enabled state and dialog ancestry, and it serves both the
        // wait and the click that follows.
        val scan = hasText(app.getString(R.string.btn_start_scan)) and isEnabled() and hasAnyAncestor(isDialog())
        rule.waitUntil(5000) { rule.onAllNodes(scan).fetchSemanticsNodes().isNotEmpty() }   // connected
        rule.onNode(scan).performClick()
        // The stub reports its devices from a separate thread about 100 ms after StartScanning, so
        // the "found 2" text is polled for up to 5 s.
        rule.waitUntil(5000) { rule.onAllNodes(hasText(app.getString(R.string.found_devices, 2))).fetchSemanticsNodes().isNotEmpty() }
        // The UI lists each stub name with a "(1)" suffix, and both entries must be reachable by
        // scrolling inside the dialog.
        inDialog(hasText("Sim Vibe A (1)")).performScrollTo().assertIsDisplayed()
        inDialog(hasText("Sim Vibe B (1)")).performScrollTo().assertIsDisplayed()
        stub.shutdown()
    }

    @Test
    fun vibrationFollowsTheBassAndStopsOnPause() {
        val manager = ButtplugConnectionManager(OkHttpClient())
        val player = ExoPlayerWrapper(app, PlaylistManager(), app.settingsRepository)
        // Takes the Scalar of the first entry of each recorded ScalarCmd, in the order received,
        // and skips every other command.
        fun levels() = stub.commands.filter { it.has("ScalarCmd") }
            .map { it.getJSONObject("ScalarCmd").getJSONArray("Scalars").getJSONObject(0).getDouble("Scalar") }
        try {
            manager.connect(stub.start())
            // check throws and fails the test if idleUntil gives up after its default 10 s.
            check(idleUntil { manager.state.value == ConnectionState.Connected })
            manager.startScanning()
            check(idleUntil { manager.devices.value.size == 2 })
            // Started only once both devices are listed, and from then on the player's levels
            // reach the stub as ScalarCmd messages.
            CommandSender(manager, player).start()
            player.player.repeatMode = Player.REPEAT_MODE_ONE   // the clip cannot end before the pause
            // A 60 Hz tone at a sample rate of 8000 lasting 60 s gives 480,000 samples, about 960
            // KB, which matches the 60,000 ms duration given to Video.
            player.play(Video("v", "bass", wav(File(app.cacheDir, "bass.wav"), 60, 60, 8000).path, 60_000))
            // Passes as soon as any recorded level goes above 0.3.
            check(idleUntil { levels().any { it > 0.3 } })
            player.togglePlayPause()
            // The test requires the last command to be StopAllDevices, not merely some earlier
            // one.
            check(idleUntil { stub.commands.last().has("StopAllDevices") })
            // Shows that the stop came from the pause and not from the clip ending.
            assertFalse(player.state.value.ended)
        } finally {
            // Runs even when a check throws, so the connection and the stub are always closed.
            manager.disconnect()
            stub.shutdown()
        }
    }

    @Test
    fun nothingListeningGivesError() {
        val manager = ButtplugConnectionManager(OkHttpClient())
        manager.connect("ws://127.0.0.1:1")
        // Connecting to port 1 on loopback must leave the manager in an Error state within the
        // default 10 s.
        assertTrue(idleUntil { manager.state.value is ConnectionState.Error })
    }
}
