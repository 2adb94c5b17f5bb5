/*
 * Fetches a URL with the shared OkHttpClient on the IO dispatcher and streams the body into
 * InternalStorageManager. One notification per URL moves from an indeterminate bar, to a percent
 * bar, to a completed or error state. Every failure posts the error notification and rethrows as
 * IOException, so callers handle a single exception type whose message can be shown.
 */
package ru.cyrera.vibeplayer.data.downloader

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** Downloads a video from an http(s) URL into app storage, showing its progress as a notification. */
@Singleton
class ExternalDownloader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val client: OkHttpClient,
    private val storage: InternalStorageManager,
) {
    /**
     * Creating a channel whose id already exists makes no second channel, so this runs safely each
     * time the singleton is built.
     */
    private val notifications = context.getSystemService(NotificationManager::class.java)!!.apply {
        createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW))
    }

    /** Returns the stored file; throws IOException with a user-readable message on failure. */
    suspend fun download(url: String): File = withContext(Dispatchers.IO) {
        // The same URL yields the same id, so a retry replaces the earlier notification instead of
        // adding one.
        val id = url.hashCode()
        val name = url.toHttpName()
        notify(id, context.getString(R.string.notification_download_title), name, 0, true)
        try {
            // execute blocks, which is why the work runs on Dispatchers.IO. use closes the
            // response on success and on every throw.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException(context.getString(R.string.error_download_failed, response.code))
                val body = response.body ?: throw IOException(context.getString(R.string.error_empty_response))
                // contentLength is -1 when the server sends none. No progress update is then
                // posted, and the bar stays indeterminate.
                val length = body.contentLength()
                // one update a second: the system drops an app's notifications past a few a second, the last one too
                var shown = SystemClock.elapsedRealtime()
                val file = storage.saveStream(body.byteStream(), name) { done ->
                    if (length > 0 && SystemClock.elapsedRealtime() - shown >= 1000) {
                        shown = SystemClock.elapsedRealtime()
                        // e.g. 5 MB done of 20 MB gives 25. A result of 0 shows as indeterminate,
                        // because notify treats 0 that way.
                        notify(id, context.getString(R.string.notification_download_title), name, (done * 100 / length).toInt(), true)
                    }
                }
                // An empty body still created a file, so it is removed before failing.
                if (file.length() == 0L) {
                    file.delete()
                    throw IOException(context.getString(R.string.error_empty_response))
                }
                notify(id, context.getString(R.string.notification_download_complete), context.getString(R.string.notification_downloaded, name), 100, false)
                file
            }
        } catch (e: Exception) {
            // Falls back to the file name when the exception has no message. ongoing false lets
            // the user dismiss it.
            notify(id, context.getString(R.string.notification_download_error), e.message ?: name, 0, false)
            throw e as? IOException ?: IOException(e.message, e)
        }
    }

    /**
     * Ongoing notifications carry a 0..100 bar that is indeterminate at 0. Finished ones carry no
     * bar.
     */
    private fun notify(id: Int, title: String, text: String, percent: Int, ongoing: Boolean) {
        notifications.notify(id, Notification.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(ongoing)
            .apply { if (ongoing) setProgress(100, percent, percent == 0) }
            .build())
    }

    private fun String.toHttpName() =
        substringBefore('?').substringAfterLast('/').ifBlank { "video.mp4" }

    private companion object {
        const val CHANNEL = "downloads"
    }
}
