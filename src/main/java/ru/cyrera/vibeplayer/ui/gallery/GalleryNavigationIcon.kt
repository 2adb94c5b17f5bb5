package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

/**
 * Navigation icon content for the gallery top bar. It holds the selection-mode state, view model
 * and nav controller that are read when the icon is clicked.
 */
internal class GalleryNavigationIcon(
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>,
    private val viewModel: GalleryViewModel,
    private val navController: NavController
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        sourceInformation(p1, "C68@2698L153,68@2677L316:GalleryScreen.kt#2bb4w9")
        // If the low two bits of p2 equal 2, the parent reports no change. The body is skipped
        // only then, and only when the composer allows skipping.
        if ((p2 and 3) != 2 || !p1.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -623029034,
                    p2,
                    -1,
                    "ru.cyrera.vibeplayer.ui.gallery.GalleryScreen.<anonymous>.<anonymous> (GalleryScreen.kt:68)",
                )
            }
            // Every startReplaceGroup must be closed by the matching endReplaceGroup, or the slot
            // table is left unbalanced.
            p1.startReplaceGroup(-2139254626)
            sourceInformation(p1, "CC(remember):GalleryScreen.kt#9igjgp")
            // The click lambda is rebuilt when any captured value changes, so a replaced view
            // model or nav controller never receives a stale callback.
            val changed =
                p1.changed(isSelectionMode) or p1.changedInstance(viewModel) or p1.changedInstance(navController)
            val value = p1.rememberedValue()
            val changedInstance =
                if (changed || value == Composer.Empty) {
                    // The State object is passed, not its value, so the mode is read when the icon
                    // is clicked rather than when it is composed.
                    val galleryNavigationIcon: Function0<Unit> = {
                        onNavigationClick(
                            isSelectionMode,
                            viewModel,
                            navController,
                        )
                    }
                    p1.updateRememberedValue(galleryNavigationIcon)
                    galleryNavigationIcon
                } else {
                    value
                }
            p1.endReplaceGroup()
            IconButton(
                changedInstance as Function0<Unit>,
                null,
                false,
                null,
                null,
                galleryScreenLambda1,
                p1,
                196608,
                30,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

    companion object {
        // In selection mode the navigation icon leaves selection instead of navigating back.
        private fun onNavigationClick(
            p0: androidx.compose.runtime.State<Boolean>,
            p1: GalleryViewModel,
            p2: NavController,
        ): Unit {
            // While selecting, the icon ends the selection instead of leaving the screen.
            if (readSelectionMode(p0)) {
                p1.clearSelection()
            } else {
                p2.popBackStack("player", false)
            }
            return Unit
        }
    }
}
