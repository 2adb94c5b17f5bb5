/*
 * Tests ExoPlayerWrapper, TimerController and PlaybackForegroundService under Robolectric using
 * generated files. The WAV tones are used to measure audio level. The MP4 clips have no decodable
 * picture, so their timeline runs on the test clock. Each test instance builds its own
 * SettingsRepository on a "test" preferences file, plus a PlaylistManager and a wrapper over both.
 * idleUntil advances the main looper in 10 ms steps while the tests wait on player state. The
 * service tests check that a paused position is restored by a new service, and that the foreground
 * state holds through a timer-driven switch.
 */
package ru.cyrera.vibeplayer

import android.os.SystemClock
import androidx.media3.common.Player
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import ru.cyrera.vibeplayer.playback.service.PlaybackForegroundService
import ru.cyrera.vibeplayer.playback.timer.TimerController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val settings = SettingsRepository(app.getSharedPreferences("test", 0))
    private val queue = PlaylistManager()
    private val player = ExoPlayerWrapper(app, queue, settings)

    /**
     * The id is the frequency as text, and 1000 ms matches the WAV's default length of one second.
     */
    private fun video(hz: Int) = Video("$hz", "tone $hz", wav(File(app.cacheDir, "$hz.wav"), hz).path, 1000)

    /**
     * A 3 s MP4 given a matching duration of 3000 ms.
     */
    private fun clip(id: String) = Video(id, id, mp4(File(app.cacheDir, "$id.mp4"), 3).path, 3000)

    /** The highest audio level seen while [video] plays to its end. */
    private fun peakLevel(video: Video): Float {
        var peak = 0f
        player.play(video)
        // Each poll folds the current level into peak, and the condition is true only once the
        // video has ended.
        check(idleUntil { peak = maxOf(peak, player.audioLevel.value); player.state.value.ended })
        return peak
    }

    @Test
    fun levelIsHighForBassAndLowForTreble() {
        // A 60 Hz tone must peak above 0.3, while a 5000 Hz tone must stay below 0.05.
        assertTrue(peakLevel(video(60)) > 0.3f)
        assertTrue(peakLevel(video(5000)) < 0.05f)
        // Once playback has ended, the level must be back to exactly 0.
        assertEquals(0f, player.audioLevel.value)
    }

    @Test
    fun timerMovesToTheNextVideoAfterItsSeconds() {
        // Runs on the main dispatcher, so the timer advances only while idleUntil steps the
        // looper; it is cancelled at the end.
        val scope = MainScope()
        settings.setTimerSeconds(1)
        queue.setQueue(listOf(clip("a"), clip("b")))
        TimerController(queue, player).start(scope, settings.timerSeconds)
        player.play(queue.current!!)
        check(idleUntil { player.state.value.isPlaying })
        val start = SystemClock.uptimeMillis()
        // The result is ignored, and the call only lets about 800 ms pass.
        idleUntil { SystemClock.uptimeMillis() - start > 800 }
        assertEquals("a", queue.current!!.id)
        check(idleUntil { queue.current!!.id == "b" })
        // With a 1 s timer, the switch must come between 1000 and 1500 ms after playback was seen.
        assertTrue(SystemClock.uptimeMillis() - start in 1000..1500)
        assertEquals("b", player.state.value.videoId)
        scope.cancel()
    }

    @Test
    fun serviceSavesThePositionAndANewStartRestoresIt() {
        val service = Robolectric.buildService(PlaybackForegroundService::class.java).create().get()
        val wrapper = service.exoPlayerWrapper
        val clip = clip("c")
        service.playlistManager.setQueue(listOf(clip))
        wrapper.play(clip)
        // Pauses only after more than 1000 ms of playback, so the saved position must exceed 1000.
        check(idleUntil { wrapper.state.value.position > 1000 })
        wrapper.togglePlayPause()
        // The pause is what causes the service to store the video id and position.
        check(idleUntil { service.playbackStateRepository.lastVideoId == "c" })
        val saved = service.playbackStateRepository.lastPosition
        assertEquals("c", service.playbackStateRepository.lastVideoId)
        assertTrue(saved > 1000)
        service.onDestroy()
        // Clearing the player means the restore must come from stored state. The checks below read
        // this same wrapper, so they pass only if the new service restores into it.
        wrapper.player.run { stop(); clearMediaItems() }
        Robolectric.buildService(PlaybackForegroundService::class.java).create()
        check(idleUntil { wrapper.player.currentMediaItem != null })
        assertEquals("c", wrapper.player.currentMediaItem!!.mediaId)
        assertEquals(saved, wrapper.player.currentPosition)
        // The restored video must be prepared but paused.
        assertFalse(wrapper.player.playWhenReady)
        assertTrue(wrapper.player.playbackState != Player.STATE_IDLE)
    }

    @Test
    fun serviceStaysInTheForegroundFromOneVideoToTheNext() {
        val service = Robolectric.buildService(PlaybackForegroundService::class.java).create().get()
        val wrapper = service.exoPlayerWrapper
        val scope = MainScope()
        service.playlistManager.setQueue(listOf(clip("d"), clip("e")))
        TimerController(service.playlistManager, wrapper).start(scope, settings.timerSeconds)
        wrapper.play(service.playlistManager.current!!)
        check(idleUntil { shadowOf(service).lastForegroundNotification != null })
        var left = false
        // left latches any moment the foreground was dropped while waiting for the timer to move
        // from d to e.
        check(idleUntil { left = left || shadowOf(service).isForegroundStopped; wrapper.state.value.videoId == "e" })
        assertFalse(left)
        scope.cancel()
    }
}
