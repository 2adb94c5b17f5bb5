/*
 * Connects the player screen to playback and import. uiState is Empty or Ready depending on
 * whether the playlist queue is empty, and playerState passes the player wrapper's state through
 * unchanged. Construction starts the timer, fills an empty queue from the library and starts the
 * playback service. Each import path stores a file and passes it through add into the repository
 * and the queue. A single import then always plays the video; a batch import plays one only while
 * the player has no item.
 */
package ru.cyrera.vibeplayer.ui.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.data.downloader.ExternalDownloader
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import ru.cyrera.vibeplayer.data.repository.VideoRepository
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.player.PlayerState
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import ru.cyrera.vibeplayer.playback.service.PlaybackForegroundService
import ru.cyrera.vibeplayer.playback.timer.TimerController
import java.io.File
import javax.inject.Inject

@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val playlistManager: PlaylistManager,
    val exoPlayerWrapper: ExoPlayerWrapper,
    settingsRepository: SettingsRepository,
    timerController: TimerController,
    private val videoRepository: VideoRepository,
    private val storageManager: InternalStorageManager,
    private val externalDownloader: ExternalDownloader,
) : ViewModel() {
    /**
     * Started eagerly with Empty, so the screen shows the empty state until the queue flow emits.
     * After that it switches on each change between an empty and a non-empty queue.
     */
    val uiState: StateFlow<PlayerUiState> = playlistManager.queue
        .map { if (it.isEmpty()) PlayerUiState.Empty else PlayerUiState.Ready }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PlayerUiState.Empty)
    val playerState: StateFlow<PlayerState> = exoPlayerWrapper.state

    init {
        // The timer runs in viewModelScope, so it ends when this ViewModel is cleared. It is
        // handed the timer-seconds setting as a flow rather than as a single value.
        timerController.start(viewModelScope, settingsRepository.timerSeconds)
        viewModelScope.launch {
            // the library is the queue at start; the service then restores the last video
            val library = videoRepository.videos.first()
            // Checked after the first library value arrives. If something filled the queue in the
            // meantime, that queue is kept.
            if (playlistManager.queue.value.isEmpty()) playlistManager.setQueue(library)
        }
        context.startService(Intent(context, PlaybackForegroundService::class.java))
    }

    fun onPlayPause() {
        val current = playlistManager.current
        // If the player has nothing loaded but the queue has a current entry, that entry starts
        // playing. Otherwise, including when the queue has no current entry, the call just toggles
        // play and pause.
        if (exoPlayerWrapper.player.currentMediaItem == null && current != null) {
            exoPlayerWrapper.play(current)
        } else {
            exoPlayerWrapper.togglePlayPause()
        }
    }

    fun onNext() = exoPlayerWrapper.next()

    fun onPrevious() = exoPlayerWrapper.previous()

    fun onSeek(position: Long) = exoPlayerWrapper.seekTo(position)

    fun importVideoFromUri(uri: Uri) {
        viewModelScope.launch { addAndPlay { withContext(Dispatchers.IO) { storageManager.importVideo(uri) } } }
    }

    fun importVideoFromUrl(url: String) {
        viewModelScope.launch { addAndPlay { externalDownloader.download(url) } }
    }

    /** Downloads [links] one by one; a failed link is counted and listed, the rest go on. */
    suspend fun importVideosFromUrls(links: List<String>, onProgress: (BatchImportProgress) -> Unit): BatchImportSummary =
        viewModelScope.async {
            // The loop runs in viewModelScope and the caller only awaits it. Cancelling the caller
            // therefore stops the waiting, not the import. The iterations run one after another,
            // so plain vars are enough for the counters.
            var succeeded = 0
            val failed = mutableListOf<String>()
            var lastError: String? = null
            // Progress is reported before each link, with index i as the number already processed,
            // and once more after the loop with an empty url. For example, 3 links give 4 calls,
            // with done counts 0, 1, 2 and 3.
            links.forEachIndexed { i, url ->
                onProgress(BatchImportProgress(links.size, i, url, succeeded, failed.size, lastError))
                // Each download and add runs NonCancellable, so a started file is finished and
                // recorded. A failure only appends the url to failed and keeps its message as
                // lastError. A successful video is played only while the player has no current
                // item.
                withContext(NonCancellable) { runCatching { add(externalDownloader.download(url)) } }
                    .onSuccess { video ->
                        succeeded++
                        if (exoPlayerWrapper.player.currentMediaItem == null) play(video)
                    }
                    .onFailure { failed += url; lastError = it.message }
            }
            onProgress(BatchImportProgress(links.size, links.size, "", succeeded, failed.size, lastError))
            // failed keeps the urls in link order. runCatching turns every failure into a result,
            // so succeeded plus failed.size equals links.size.
            BatchImportSummary(links.size, succeeded, failed.size, failed)
        }.await()

    private suspend fun add(file: File): Video {
        // The repository insert runs on IO. The queue is then updated back on the caller's
        // context, which in viewModelScope is the main dispatcher.
        val video = withContext(Dispatchers.IO) { videoRepository.add(file) }
        playlistManager.add(video)
        return video
    }

    /** Stores a file, adds it and plays it; a stored file reaches the library even if the screen closes meanwhile. */
    private suspend fun addAndPlay(store: suspend () -> File) =
        withContext(NonCancellable) { runCatching { add(store()) } }.onSuccess(::play).onFailure { toast(it) }

    /**
     * Selects the entry in the queue by its id, then hands the same video to the player.
     */
    private fun play(video: Video) {
        playlistManager.select(video.id)
        exoPlayerWrapper.play(video)
    }

    /**
     * Uses the application context, and the text falls back to an empty message when the error has
     * none.
     */
    private fun toast(error: Throwable) =
        Toast.makeText(context, context.getString(R.string.error_import_failed, error.message.orEmpty()), Toast.LENGTH_LONG).show()
}
