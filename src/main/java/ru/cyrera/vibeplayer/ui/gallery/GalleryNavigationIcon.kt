/*
 * Draws the top bar's navigation button. The click handler is kept in a remembered slot keyed on
 * isSelectionMode, viewModel and navController, and it is rebuilt only when one of these differs.
 * Because the handler reads isSelectionMode at click time, switching mode does not need a new
 * handler. A click in selection mode leaves it by clearing the selection; otherwise it pops the
 * back stack to the player route. When the parent reports no change and skipping is allowed,
 * nothing is redrawn.
 */
package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

internal class GalleryNavigationIcon(
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>,
    private val viewModel: GalleryViewModel,
    private val navController: NavController
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C68@2698L153,68@2677L316:GalleryScreen.kt#2bb4w9")
        // If the low two bits of changed equal 2, the parent reports no change. The body is skipped
        // only then, and only when the composer allows skipping.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -623029034,
                    changed,
                    -1,
                    "ru.cyrera.vibeplayer.ui.gallery.GalleryScreen.<anonymous>.<anonymous> (GalleryScreen.kt:68)",
                )
            }
            // The remember group is opened and closed around the slot reads so that the slot sits
            // at the same position on every pass.
            composer.startReplaceGroup(-2139254626)
            sourceInformation(composer, "CC(remember):GalleryScreen.kt#9igjgp")
            val clickChanged =
                composer.changed(isSelectionMode) or composer.changedInstance(viewModel) or composer.changedInstance(navController)
            val value = composer.rememberedValue()
            val onClick =
                if (clickChanged || value == Composer.Empty) {
                    val click: Function0<Unit> = {
                        onNavigationClick(
                            isSelectionMode,
                            viewModel,
                            navController,
                        )
                    }
                    composer.updateRememberedValue(click)
                    click
                } else {
                    // value is the handler stored earlier in this slot; it is cast to Function0
                    // only when it is passed to IconButton.
                    value
                }
            composer.endReplaceGroup()
            // The handler is the only argument taken from this class, and backIcon supplies the
            // button's content.
            IconButton(
                onClick as Function0<Unit>,
                null,
                false,
                null,
                null,
                backIcon,
                composer,
                196608,
                30,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // On the skip path the composer keeps the button emitted on the previous pass.
            composer.skipToGroupEnd()
        }
    }

    companion object {
        // In selection mode the navigation icon leaves selection instead of navigating back.
        private fun onNavigationClick(
            isSelectionMode: androidx.compose.runtime.State<Boolean>,
            viewModel: GalleryViewModel,
            navController: NavController,
        ) {
            // The mode is read when the click happens, not when the handler was made.
            if (isSelectionMode.value) {
                viewModel.clearSelection()
            } else {
                // With false, this pops every entry above the player route and leaves that route
                // on top; if no such entry is on the stack, nothing is popped.
                navController.popBackStack("player", false)
            }
        }
    }
}
