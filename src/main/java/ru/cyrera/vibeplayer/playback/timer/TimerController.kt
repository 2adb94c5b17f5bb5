package ru.cyrera.vibeplayer.playback.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import javax.inject.Inject

/**
 * Moves through the queue: with a timer of N seconds each video plays N seconds, then the next
 * starts; with 0 ("full video") each plays to its end first.
 */
class TimerController @Inject constructor(
    private val playlistManager: PlaylistManager,
    private val exoPlayerWrapper: ExoPlayerWrapper,
) {
    private var job: Job? = null

    /** Runs in [scope] (main thread) until it ends; [seconds] is read live. */
    fun start(scope: CoroutineScope, seconds: StateFlow<Int>) {
        job?.cancel()
        job = scope.launch {
            var videoId: String? = null
            var played = 0L
            while (isActive) {
                delay(TICK_MS)
                val state = exoPlayerWrapper.state.value
                if (state.videoId != videoId) {
                    videoId = state.videoId
                    played = 0
                }
                if (state.isPlaying) played += TICK_MS
                val limit = seconds.value * 1000L
                if (playlistManager.current != null && (state.ended || limit in 1..played)) {
                    played = 0
                    exoPlayerWrapper.next()
                }
            }
        }
    }

    private companion object {
        const val TICK_MS = 100L
    }
}
