/*
 * Toggles the selection of one video in the view model by its id, with no other effect.
 */
package ru.cyrera.vibeplayer.ui.gallery

import ru.cyrera.vibeplayer.domain.model.Video

internal class GalleryItemToggleSelection(
    private val viewModel: GalleryViewModel,
    private val video: Video
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleSelection(video.id)
    }
}
