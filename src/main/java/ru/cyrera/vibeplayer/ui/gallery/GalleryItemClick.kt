/*
 * Handles a tap on a gallery item. In selection mode it toggles that video's selection. Otherwise
 * it asks the view model to play the video and pops the back stack to the player route, keeping
 * that route.
 */
package ru.cyrera.vibeplayer.ui.gallery

import androidx.navigation.NavController
import ru.cyrera.vibeplayer.domain.model.Video

internal class GalleryItemClick(
    private val viewModel: GalleryViewModel,
    private val video: Video,
    private val navController: NavController,
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        if (isSelectionMode.value) {
            viewModel.toggleSelection(video.id)
        } else {
            viewModel.playVideo(video)
            navController.popBackStack("player", false)
        }
    }
}
