/*
 * Starts choosing a thumbnail for a video. The video is stored in videoForThumbnail, and then the
 * system picker is launched, limited to images.
 */
package ru.cyrera.vibeplayer.ui.gallery

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import ru.cyrera.vibeplayer.domain.model.Video

internal class GalleryItemThumbnailRequest(
    private val video: Video,
    private val thumbnailLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val videoForThumbnail: MutableState<Video?>
) : Function0<Unit> {
    override fun invoke() {
        // The state is set before launching, so it already names this video whenever the picker's
        // result comes back.
        videoForThumbnail.value = video
        thumbnailLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }
}
