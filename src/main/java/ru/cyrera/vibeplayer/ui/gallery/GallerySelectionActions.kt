package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Top bar actions. A delete button appears only while selection mode is on.
 */
internal class GallerySelectionActions(
    private val viewModel: GalleryViewModel,
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int
    ) {
        sourceInformation(p2, "C77@3129L30,77@3108L197:GalleryScreen.kt#2bb4w9")
        // 17 tests the force bit and the "same" bit 16. The body is skipped only when p3 is
        // exactly 16 in those bits and the composer is skipping.
        if ((p3 and 17) != 16 || !p2.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -682272371,
                    p3,
                    -1,
                    "ru.cyrera.vibeplayer.ui.gallery.GalleryScreen.<anonymous>.<anonymous> (GalleryScreen.kt:76)",
                )
            }
            // Outside selection mode nothing is emitted, so the actions slot stays empty.
            if (readSelectionMode(isSelectionMode)) {
                p2.startReplaceGroup(-2139240957)
                sourceInformation(
                    p2,
                    "CC(remember):GalleryScreen.kt#9igjgp",
                )
                // The delete callback captures only the view model, so only a new view model
                // rebuilds it.
                val changedInstance: Boolean = p2.changedInstance(viewModel)
                val value: Any? = p2.rememberedValue()
                val changedInstance2: Function0<Unit>
                if (changedInstance ||
                    value == Composer.Empty
                ) {
                    val galleryGridItemContent: Function0<Unit> = {
                        viewModel.deleteSelected()
                    }
                    p2.updateRememberedValue(galleryGridItemContent)
                    changedInstance2 = galleryGridItemContent
                } else {
                    changedInstance2 = value as Function0<Unit>
                }
                p2.endReplaceGroup()
                IconButton(
                    changedInstance2,
                    null,
                    false,
                    null,
                    null,
                    galleryScreenLambda2,
                    p2,
                    196608,
                    30,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }
}
