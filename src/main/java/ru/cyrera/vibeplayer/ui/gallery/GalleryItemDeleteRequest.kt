/*
 * Deletes a single video: the selection is cleared and then toggled for this video's id before
 * deleteSelected runs, which discards any earlier selection.
 */
package ru.cyrera.vibeplayer.ui.gallery

import ru.cyrera.vibeplayer.domain.model.Video

internal class GalleryItemDeleteRequest(
    private val viewModel: GalleryViewModel,
    private val video: Video
) : Function0<Unit> {
    override fun invoke() {
        viewModel.clearSelection()
        viewModel.toggleSelection(video.id)
        viewModel.deleteSelected()
    }
}
