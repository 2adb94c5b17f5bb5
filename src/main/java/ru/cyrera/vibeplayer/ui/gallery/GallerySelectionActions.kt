/*
 * Supplies the top bar's action row: a delete button while selection mode is on, and nothing
 * otherwise. The delete handler is remembered and rebuilt only when the viewModel instance
 * changes. When tapped, it calls deleteSelected on whatever the view model has selected at that
 * moment. The row is skipped whole when the parent reports no change and the composer allows
 * skipping.
 */
package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class GallerySelectionActions(
    private val viewModel: GalleryViewModel,
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C77@3129L30,77@3108L197:GalleryScreen.kt#2bb4w9")
        // 17 tests the force bit and the "same" bit 16. The body is skipped only when changed is
        // exactly 16 in those bits and the composer is skipping.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -682272371,
                    changed,
                    -1,
                    "ru.cyrera.vibeplayer.ui.gallery.GalleryScreen.<anonymous>.<anonymous> (GalleryScreen.kt:76)",
                )
            }
            // isSelectionMode is read during composition, so the actions appear or vanish as the
            // mode changes. When the mode is off, the remember group below is never entered.
            if (isSelectionMode.value) {
                composer.startReplaceGroup(-2139240957)
                sourceInformation(
                    composer,
                    "CC(remember):GalleryScreen.kt#9igjgp",
                )
                // Only viewModel is a key, since the handler captures nothing else that could
                // change.
                val viewModelChanged: Boolean = composer.changedInstance(viewModel)
                val value: Any? = composer.rememberedValue()
                val onDelete: Function0<Unit>
                if (viewModelChanged ||
                    value == Composer.Empty
                ) {
                    val deleteSelected: Function0<Unit> = {
                        viewModel.deleteSelected()
                    }
                    composer.updateRememberedValue(deleteSelected)
                    onDelete = deleteSelected
                } else {
                    onDelete = value as Function0<Unit>
                }
                composer.endReplaceGroup()
                IconButton(
                    onDelete,
                    null,
                    false,
                    null,
                    null,
                    deleteSelectedIcon,
                    composer,
                    196608,
                    30,
                )
            }
            // The trace end runs whether or not the button was shown, matching the start above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
