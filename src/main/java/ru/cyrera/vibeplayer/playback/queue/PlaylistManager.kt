package ru.cyrera.vibeplayer.playback.queue

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.cyrera.vibeplayer.domain.model.Video
import javax.inject.Inject
import javax.inject.Singleton

/** The play queue and its current index; next and previous wrap around. */
@Singleton
class PlaylistManager @Inject constructor() {
    private val videos = MutableStateFlow<List<Video>>(emptyList())
    private var index = -1
    val queue: StateFlow<List<Video>> = videos
    val current: Video? get() = videos.value.getOrNull(index)

    fun setQueue(list: List<Video>, startIndex: Int = 0) {
        videos.value = list
        index = if (list.isEmpty()) -1 else startIndex.coerceIn(list.indices)
    }

    fun add(video: Video) {
        videos.value = videos.value + video
        if (index < 0) index = 0
    }

    /** Makes [id] current if it is queued. */
    fun select(id: String): Video? {
        val i = videos.value.indexOfFirst { it.id == id }
        if (i >= 0) index = i
        return current
    }

    fun next(): Video? = move(1)

    fun previous(): Video? = move(-1)

    fun remove(id: String) {
        val i = videos.value.indexOfFirst { it.id == id }
        if (i < 0) return
        videos.value = videos.value - videos.value[i]
        index = when {
            videos.value.isEmpty() -> -1
            i < index -> index - 1
            else -> index.coerceAtMost(videos.value.size - 1)
        }
    }

    private fun move(step: Int): Video? {
        val size = videos.value.size
        if (size == 0) return null
        index = (index + step + size) % size
        return current
    }
}
