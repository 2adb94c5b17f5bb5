/*
 * Checks three data paths under Robolectric with the real classes: the downloader against a local
 * MockWebServer, PIN storage in AuthManager, and video deletion through VideoRepository on an
 * in-memory Room database.
 */
package ru.cyrera.vibeplayer

import androidx.room.Room
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyrera.vibeplayer.data.downloader.ExternalDownloader
import ru.cyrera.vibeplayer.data.local.AppDatabase
import ru.cyrera.vibeplayer.data.repository.VideoRepository
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import ru.cyrera.vibeplayer.security.AuthManager
import java.io.File
import java.io.IOException
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Test
    fun downloadSucceedsOrFailsWithItsMessage() {
        // Port 0 lets the system pick a free port. The three queued responses are served in order,
        // one per get call.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setBody("video bytes"))
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse())
        val downloader = ExternalDownloader(app, OkHttpClient(), InternalStorageManager(app))
        // Every call asks for the same path, so the success, the 404 and the empty body all target
        // clip.mp4.
        fun get() = runBlocking { runCatching { downloader.download(server.url("/clip.mp4").toString()) } }
        try {
            // First response: the file is named after the URL's last segment and holds the body.
            val file = get().getOrThrow()
            assertEquals("clip.mp4", file.name)
            assertEquals("video bytes", file.readText())
            // A 404 must come out as an IOException whose message is the download error resource
            // formatted with the code.
            assertEquals(app.getString(R.string.error_download_failed, 404), (get().exceptionOrNull() as IOException).message)
            assertEquals(app.getString(R.string.error_empty_response), (get().exceptionOrNull() as IOException).message)
            // After the two failures the folder still holds only the first file, so a failed
            // download leaves no file behind.
            assertEquals(listOf("clip.mp4"), file.parentFile!!.list()!!.toList())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun passwordIsSetVerifiedAndChangedOnlyWithTheCurrentOne() {
        val auth = AuthManager(app)
        assertFalse(auth.isPasswordSet())
        auth.setPassword("1234")
        assertTrue(auth.isPasswordSet() && auth.verify("1234") && !auth.verify("4321"))
        // The prefs file on disk must not contain the PIN as plain text.
        assertFalse(File(app.filesDir.parentFile, "shared_prefs/auth.xml").readText().contains("1234"))
        // A wrong current PIN returns false and keeps the old PIN, which the next line checks.
        assertFalse(auth.changePassword("0000", "5555"))
        assertTrue(auth.verify("1234"))
        assertTrue(auth.changePassword("1234", "5555"))
        assertTrue(auth.verify("5555") && !auth.verify("1234"))
    }

    @Test
    fun deletingAVideoRemovesItsFiles() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        val storage = InternalStorageManager(app)
        val repository = VideoRepository(db.videoDao(), storage)
        val video = repository.add(wav(File(app.filesDir, "videos/clip.wav"), 60))
        val cover = File(app.filesDir, "covers/c.png").apply { parentFile!!.mkdirs(); writeText("png") }
        repository.setCover(video, cover.path)
        // The title is expected to be the file name without its extension.
        assertEquals("clip", repository.videos.first().single().title)
        // video was returned before setCover, so the copy carries the cover path into delete. Both
        // the video file and the cover file must then be gone.
        repository.delete(video.copy(coverPath = cover.path))
        assertTrue(repository.videos.first().isEmpty())
        assertFalse(File(video.filePath).exists() || cover.exists())
    }
}
