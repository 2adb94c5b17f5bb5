package ru.cyrera.vibeplayer.data.repository

import kotlinx.coroutines.flow.Flow
import ru.cyrera.vibeplayer.data.local.VideoDao
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import ru.cyrera.vibeplayer.domain.model.Video
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** The video library. Deleting a video also removes its files from app storage. */
@Singleton
class VideoRepository @Inject constructor(
    private val dao: VideoDao,
    private val storage: InternalStorageManager,
) {
    val videos: Flow<List<Video>> = dao.observeAll()

    /** Adds a stored file with its metadata and returns the new video. */
    suspend fun add(file: File): Video {
        val meta = storage.readMetadata(file)
        return Video(UUID.randomUUID().toString(), meta.title, file.absolutePath, meta.duration).also { dao.insert(it) }
    }

    suspend fun rename(id: String, title: String) = dao.rename(id, title)

    suspend fun setCover(video: Video, coverPath: String) {
        video.coverPath?.let { storage.delete(it) }
        dao.setCover(video.id, coverPath)
    }

    suspend fun delete(video: Video) {
        dao.delete(video.id)
        storage.delete(video.filePath)
        video.coverPath?.let { storage.delete(it) }
    }
}
