/*
 * Reads the shared stream URIs from the incoming intent, copies each one into internal storage and
 * adds it to the video repository. It then shows how many were saved and closes. A single share
 * yields at most one URI and a multiple share yields its list. Any other action yields none, and
 * the activity just finishes.
 */
package ru.cyrera.vibeplayer.ui.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.cyrera.vibeplayer.HiltComponentActivity
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.data.repository.VideoRepository
import ru.cyrera.vibeplayer.data.storage.InternalStorageManager
import javax.inject.Inject

/** Saves videos shared from other apps (SEND / SEND_MULTIPLE) into the library, then finishes. */
class ShareReceiverActivity : HiltComponentActivity() {
    @Inject lateinit var storageManager: InternalStorageManager
    @Inject lateinit var videoRepository: VideoRepository

    override fun inject(component: Any) =
        (component as ShareReceiverActivity_GeneratedInjector).injectShareReceiverActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uris = when (intent.action) {
            // listOfNotNull drops a missing extra, so a SEND without a stream gives an empty list.
            Intent.ACTION_SEND -> listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
            Intent.ACTION_SEND_MULTIPLE -> IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
            else -> emptyList()
        }
        lifecycleScope.launch {
            // a copied file reaches the library even if the user leaves meanwhile
            val saved = withContext(Dispatchers.IO + NonCancellable) {
                // count tallies only successful imports. A failing URI is skipped and the rest
                // still go on, so 3 URIs with one unreadable give saved = 2.
                uris.count { runCatching { videoRepository.add(storageManager.importVideo(it)) }.isSuccess }
            }
            // No toast when nothing was saved; finish runs either way.
            if (saved > 0) Toast.makeText(applicationContext, getString(R.string.notification_saved, saved), Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
