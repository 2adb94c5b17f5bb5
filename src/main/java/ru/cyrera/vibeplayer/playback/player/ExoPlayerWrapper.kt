/*
 * Singleton around one ExoPlayer whose audio sink runs each decoded buffer through
 * BassLevelProcessor, so the bass level is measured on the audio path itself and published as
 * audioLevel. update is the only writer of PlayerState. It rebuilds the state from the player and
 * is called on player events, after play and seeks, and every 250 ms while playing. Playback speed
 * follows settings for the singleton's lifetime, and next and previous take their videos from
 * PlaylistManager.
 */
package ru.cyrera.vibeplayer.playback.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.AudioProcessor.UnhandledAudioFormatException
import androidx.media3.common.audio.BaseAudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sqrt

/** What the player screen shows. Times are in ms. */
data class PlayerState(
    val isPlaying: Boolean = false,
    val position: Long = 0,
    val duration: Long = 0,
    val title: String = "",
    val videoId: String? = null,
    val ended: Boolean = false,
)

/** Owns the app's ExoPlayer; use it on the main thread. */
@Singleton
class ExoPlayerWrapper @Inject constructor(
    @ApplicationContext context: Context,
    private val playlistManager: PlaylistManager,
    private val settings: SettingsRepository,
) {
    /**
     * Declared before player, whose audio sink captures it during construction.
     */
    private val levels = BassLevelProcessor()
    private val mutableState = MutableStateFlow(PlayerState())
    /**
     * Runs on the main thread, matching the player's thread rule. Nothing here cancels it.
     */
    private val scope = MainScope()
    /**
     * Non-null exactly while update counts the player as playing.
     */
    private var ticker: Job? = null

    val player: ExoPlayer = ExoPlayer.Builder(context, object : DefaultRenderersFactory(context) {
        // Ignores the float-output and params arguments, so the sink is built the same way for
        // every call.
        override fun buildAudioSink(c: Context, float: Boolean, params: Boolean): AudioSink =
            DefaultAudioSink.Builder(c).setAudioProcessors(arrayOf(levels)).build()
    }).build()
    val state: StateFlow<PlayerState> = mutableState

    /** Smoothed bass level of the playing audio, 0..1; 0 while not playing. */
    val audioLevel: StateFlow<Float> = levels.level

    init {
        player.addListener(object : Player.Listener {
            // Each batch of events refreshes the state once.
            override fun onEvents(player: Player, events: Player.Events) = update()
        })
        // Speed changes in settings apply at once, also in the middle of a video.
        scope.launch { settings.playbackSpeed.collect { player.setPlaybackSpeed(it) } }
    }

    fun play(video: Video, startMs: Long = 0, autoPlay: Boolean = true) {
        player.setMediaItem(
            MediaItem.Builder().setUri(Uri.fromFile(File(video.filePath))).setMediaId(video.id)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(video.title).build()).build(),
            startMs,
        )
        // With false, the video loads paused at startMs, e.g. to restore a saved position.
        player.playWhenReady = autoPlay
        player.prepare()
        // Called directly because listener events arrive later, so the new title and id show at
        // once.
        update()
    }

    fun togglePlayPause() {
        // Decides from the published state, which counts buffering as playing, so a tap while
        // buffering pauses.
        if (mutableState.value.isPlaying) {
            player.pause()
        } else {
            // After the end, play alone would not restart; seeking to 0 replays from the start.
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
            player.play()
        }
    }

    fun seekTo(ms: Long) {
        player.seekTo(ms)
        // Publishes the new position without waiting for a tick or an event.
        update()
    }

    fun next() {
        // A null from the playlist leaves the current playback as it is.
        playlistManager.next()?.let { play(it) }
    }

    fun previous() {
        playlistManager.previous()?.let { play(it) }
    }

    private fun update() {
        // playing as the user sees it: asked to play and not idle or ended, also while buffering
        val playing = player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED
        // Starts the ticker when playing begins and cancels it when playing stops. With no change,
        // the running ticker is left alone.
        if (playing != (ticker != null)) {
            ticker?.cancel()
            ticker = if (playing) scope.launch { while (isActive) { delay(TICK_MS); update() } } else null
        }
        // The processor gets no buffers while paused, so without this the last level would linger.
        if (!playing) levels.level.value = 0f
        // duration is C.TIME_UNSET until the media is prepared, and is published as 0 then.
        mutableState.value = PlayerState(
            isPlaying = playing,
            position = player.currentPosition,
            duration = player.duration.takeIf { it != C.TIME_UNSET } ?: 0,
            title = player.mediaMetadata.title?.toString().orEmpty(),
            videoId = player.currentMediaItem?.mediaId,
            ended = player.playbackState == Player.STATE_ENDED,
        )
    }

    /**
     * Passes 16-bit PCM through unchanged and measures it: a one-pole low-pass at the bass range
     * from settings keeps the bass band, whose RMS per buffer is smoothed (the smoothing setting)
     * into [level].
     */
    private inner class BassLevelProcessor : BaseAudioProcessor() {
        val level = MutableStateFlow(0f)
        private var low = 0.0

        override fun onConfigure(format: AudioFormat): AudioFormat {
            // Only 16-bit PCM is accepted; any other encoding throws.
            if (format.encoding != C.ENCODING_PCM_16BIT) throw UnhandledAudioFormatException(format)
            // Returning the input format unchanged makes the processor active, with output in the
            // same format as its input.
            return format
        }

        override fun queueInput(input: ByteBuffer) {
            // Same size as the input, because every byte read is written back, so the audio passes
            // through unchanged.
            val out = replaceOutputBuffer(input.remaining())
            val channels = inputAudioFormat.channelCount
            // Filter coefficient a = 1 - e^(-2π·fc/fs). For example, 150 Hz at 48000 Hz gives a ≈
            // 0.0194. It is read per buffer, so a new bass setting applies on the next buffer.
            val a = 1 - exp(-2 * PI * settings.bassRange.value / inputAudioFormat.sampleRate)
            var sum = 0.0
            var frames = 0
            // 16-bit PCM here is little-endian, so the order is set before reading shorts.
            input.order(ByteOrder.LITTLE_ENDIAN)
            // Only whole frames are read. A trailing partial frame stays in the input.
            while (input.remaining() >= 2 * channels) {
                var x = 0.0
                // Copies each sample to the output and averages the channels into one value in
                // -1..1. For example, stereo 16384 and -16384 gives 0.
                repeat(channels) { val s = input.short; out.putShort(s); x += s / 32768.0 / channels }
                // low keeps the filter state across buffers until a flush.
                low += a * (x - low)
                sum += low * low
                frames++
            }
            // Makes the written bytes readable for the next stage.
            out.flip()
            if (frames > 0) {
                val s = settings.smoothing.value
                // e.g. a band RMS of 0.2 gives 0.4, while 0.6 gives 1.2, capped to 1.0.
                val rms = (sqrt(sum / frames) * GAIN).coerceAtMost(1.0).toFloat()
                // With s 0.5, old 0.4 and new 0.8, the result is 0.6; with s 0, the level follows
                // each buffer exactly.
                level.value = s * level.value + (1 - s) * rms
            }
        }

        override fun onFlush() {
            // Clears the filter state on a flush, such as a seek, so audio from before it does not
            // carry into the new reading.
            low = 0.0
        }
    }

    private companion object {
        /**
         * Interval of position refreshes while playing.
         */
        const val TICK_MS = 250L
        /** A half-scale bass sine (RMS 0.35) reads as about 0.7. */
        const val GAIN = 2.0
    }
}
