/*
 * Backs the video gallery screen. It mirrors the repository's video list and keeps a set of
 * selected ids, turning user actions into calls on the repository, storage manager, playlist
 * manager and player. Deletion, renaming and cover import run in viewModelScope coroutines, while
 * queueing and playback start on the caller's thread.
 */
package ru.cyrera.vibeplayer.ui.gallery

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.cyrera.vibeplayer.data.repository.VideoRepository
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import javax.inject.Inject

@HiltViewModel
class GalleryViewModel @Inject constructor(
    private val videoRepository: VideoRepository,
    private val internalStorageManager: InternalStorageManager,
    private val playlistManager: PlaylistManager,
    private val exoPlayerWrapper: ExoPlayerWrapper,
) : ViewModel() {
    private val selected = MutableStateFlow<Set<String?>>(emptySet())

    /**
     * Shared eagerly, so videos.value stays current for deleteSelected and playVideo even with no
     * collector; it is empty until the repository emits.
     */
    val videos: StateFlow<List<Video>> = videoRepository.videos.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val selectedVideoIds: StateFlow<Set<String?>> = selected

    fun toggleSelection(id: String) {
        selected.value = if (id in selected.value) selected.value - id else selected.value + id
    }

    fun clearSelection() {
        selected.value = emptySet()
    }

    /** Removes the selected videos from the library, their files and the queue. */
    fun deleteSelected() {
        // The ids are captured before clearing, so later toggles can't change what gets deleted.
        val ids = selected.value
        selected.value = emptySet()
        viewModelScope.launch {
            videos.value.filter { it.id in ids }.forEach { video ->
                playlistManager.remove(video.id)
                // The player is stopped only when it reports the deleted video as current.
                if (exoPlayerWrapper.state.value.videoId == video.id) exoPlayerWrapper.player.run { stop(); clearMediaItems() }
                withContext(Dispatchers.IO) { videoRepository.delete(video) }
            }
        }
    }

    /** Queues the library from [video] on and plays it. */
    fun playVideo(video: Video) {
        val list = videos.value
        // An absent video gives -1, which is coerced to 0; playing the third of five gives 2.
        playlistManager.setQueue(list, list.indexOfFirst { it.id == video.id }.coerceAtLeast(0))
        exoPlayerWrapper.play(video)
    }

    fun rename(video: Video, title: String) {
        viewModelScope.launch { videoRepository.rename(video.id, title) }
    }

    /** Copies the picked image into storage and makes it the video's cover. */
    fun setCover(video: Video, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // runCatching drops any failure to import or set the cover silently.
            runCatching { videoRepository.setCover(video, internalStorageManager.importCover(uri).absolutePath) }
        }
    }
}
