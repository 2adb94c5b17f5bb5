/*
 * Starts a rename by storing the video in the shared videoToRename state; the call itself changes
 * nothing else.
 */
package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.runtime.MutableState
import ru.cyrera.vibeplayer.domain.model.Video

internal class GalleryItemRenameRequest(
    private val video: Video,
    private val videoToRename: MutableState<Video?>
) : Function0<Unit> {
    override fun invoke() {
        videoToRename.value = video
    }
}
