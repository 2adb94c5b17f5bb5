package ru.cyrera.vibeplayer.data.storage

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import dagger.hilt.android.qualifiers.ApplicationContext
import ru.cyrera.vibeplayer.ui.player.VideoMetadata
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps videos and covers in the app's private storage. */
@Singleton
class InternalStorageManager @Inject constructor(@ApplicationContext private val context: Context) {
    private fun dir(name: String) = File(context.filesDir, name).apply { mkdirs() }

    /** Copies a content or file Uri (a video) into storage. */
    fun importVideo(uri: Uri): File = copy(uri, dir("videos"), "video.mp4")

    /** Copies an image Uri into storage, for a cover. */
    fun importCover(uri: Uri): File = copy(uri, dir("covers"), "cover.jpg")

    /** Stores a downloaded stream under [name]; [onProgress] gets the bytes written so far. */
    fun saveStream(input: InputStream, name: String, onProgress: (Long) -> Unit = {}): File =
        write(input, unique(dir("videos"), name), onProgress)

    private fun write(input: InputStream, file: File, onProgress: (Long) -> Unit = {}): File {
        file.outputStream().use { out ->
            val buf = ByteArray(64 * 1024)
            var total = 0L
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                out.write(buf, 0, n)
                total += n
                onProgress(total)
            }
        }
        return file
    }

    fun delete(path: String) = File(path).delete()

    /** Title (the file's embedded title, else its name) and duration in ms. */
    fun readMetadata(file: File): VideoMetadata {
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(file.absolutePath)
            VideoMetadata(
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)?.takeIf { it.isNotBlank() } ?: file.nameWithoutExtension,
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
            )
        } catch (e: Exception) {
            VideoMetadata(file.nameWithoutExtension, 0L)
        } finally {
            r.release()
        }
    }

    private fun copy(uri: Uri, dir: File, fallback: String): File {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        return input.use { write(it, unique(dir, displayName(uri) ?: fallback)) }
    }

    private fun displayName(uri: Uri): String? =
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        } else {
            uri.lastPathSegment
        }

    /** [name] in [dir], or name (2), name (3)... if taken. */
    private fun unique(dir: File, name: String): File {
        val safe = name.replace('/', '_')
        var file = File(dir, safe)
        var i = 2
        while (file.exists()) file = File(dir, "${safe.substringBeforeLast('.')} (${i++})." + safe.substringAfterLast('.', "mp4"))
        return file
    }
}
