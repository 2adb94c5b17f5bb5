/*
 * Tests ShareReceiverActivity with ACTION_SEND and ACTION_SEND_MULTIPLE intents carrying file
 * Uris. share launches the activity, waits for it to finish, and reads the library titles from its
 * VideoRepository. The library persists between calls within a test, so later results include
 * earlier shares. The second test destroys the activity while its copy is blocked on a named pipe,
 * then checks that the video is still saved.
 */
package ru.cyrera.vibeplayer

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.cyrera.vibeplayer.ui.share.ShareReceiverActivity
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private fun share(intent: Intent): List<String> {
        val activity = Robolectric.buildActivity(ShareReceiverActivity::class.java, intent).setup().get()
        check(idleUntil { activity.isFinishing })
        // first() takes the current list from the repository's Flow.
        return runBlocking { activity.videoRepository.videos.first().map { it.title } }
    }

    /**
     * A one-second 60 Hz WAV, titled after its file name.
     */
    private fun clip(name: String) = Uri.fromFile(wav(File(app.cacheDir, "$name.wav"), 60))

    @Test
    fun sharedVideosReachTheLibrary() {
        assertEquals(listOf("a"), share(Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, clip("a"))))
        // A single share shows the saved toast with a count of 1.
        assertEquals(app.getString(R.string.notification_saved, 1), ShadowToast.getTextOfLatestToast())
        val both = Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(clip("b"), clip("c")))
        // Sorting removes any dependence on the order in which the two were saved.
        assertEquals(listOf("a", "b", "c"), share(both).sorted())
        // An intent with no stream adds nothing, yet the activity still finishes.
        assertEquals(3, share(Intent(Intent.ACTION_SEND).setType("video/*")).size)
    }

    @Test
    fun leavingDuringTheCopyStillSavesTheVideo() {
        // a pipe holds the copy until the activity is gone
        val pipe = File(app.cacheDir, "late.mp4").apply { parentFile!!.mkdirs() }
        // Reading from a named pipe blocks until a writer opens it, and this step relies on mkfifo
        // being available on the host.
        ProcessBuilder("mkfifo", pipe.path).start().waitFor()
        val intent = Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pipe))
        // The activity runs all the way to destroyed before any data reaches the pipe.
        val activity = Robolectric.buildActivity(ShareReceiverActivity::class.java, intent).setup().pause().stop().destroy().get()
        // A daemon thread feeds the pipe, so a writer still blocked at the end cannot keep the JVM
        // alive.
        thread(isDaemon = true) { pipe.writeBytes(wav(File(app.cacheDir, "src.wav"), 60).readBytes()) }
        // The title "late" comes from the pipe's file name.
        assertTrue(idleUntil { runBlocking { activity.videoRepository.videos.first() }.map { it.title } == listOf("late") })
    }
}
