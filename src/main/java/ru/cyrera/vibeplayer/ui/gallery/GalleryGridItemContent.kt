/*
 * Renders one cell of the gallery grid. It looks up the Video at the given index, works out
 * whether that video is selected, and passes it to GalleryItemCard together with five click
 * callbacks. The changed flags for scope and index are folded into dirty, so an unchanged cell can
 * be skipped whole. Each callback is kept in its own remembered slot; the slots are opened and
 * closed in a fixed order. A callback is rebuilt only when one of the inputs it is keyed on
 * differs from the previous pass, so unchanged cells hand the card the same callback instances
 * again. Selection, rename and thumbnail state live in the State and MutableState fields shared
 * with the callbacks.
 */
package ru.cyrera.vibeplayer.ui.gallery

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import ru.cyrera.vibeplayer.domain.model.Video

/**
 * Every field is held for the life of the instance, and items must hold a Video at every index the
 * grid asks for.
 */
class GalleryGridItemContent(
    private val items: List<Any?>,
    private val isSelectionMode: androidx.compose.runtime.State<Boolean>,
    private val viewModel: GalleryViewModel,
    private val navController: NavController,
    private val thumbnailLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val selectedVideoIds: androidx.compose.runtime.State<Set<String?>>,
    private val videoToRename: MutableState<Video?>,
    private val videoForThumbnail: MutableState<Video?>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // dirty starts as the caller's flags and gains one compared result for each parameter the
        // caller left undetermined.
        var dirty: Int = changed
        // When changed carries no information for the scope, it is compared now: 4 means changed, 2
        // means same.
        if ((changed and 6) == 0) {
            dirty =
                dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // The index is handled the same way as the scope, one slot higher: 32 when it differs from
        // last time and 16 when it is the same.
        if (((changed and 48)) == 0) {
            dirty =
                dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs the composer's permission as well as the flags. When it skips, the cell
        // keeps what it emitted last time and no callback is rebuilt.
        if ((dirty and 147) == 146 &&
            composer.skipping
        ) {
            composer.skipToGroupEnd()
            return
        }
        // This trace start pairs with the traceEventEnd at the end of the method, behind the same
        // check; the skip path returns before either runs.
        if (isTraceInProgress()) {
            traceEventStart(
                699646206,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)",
            )
        }
        // items[index] must be a Video, or a ClassCastException is thrown here; an index outside
        // items throws even before the cast.
        val video = items[index] as Video
        composer.startReplaceGroup(-1313887293)
        sourceInformation(
            composer,
            "C*98@3955L305,106@4296L39,107@4373L25,108@4445L197,112@4680L185,95@3798L1085:GalleryScreen.kt#2bb4w9",
        )
        // Reading selectedVideoIds.value during composition ties this cell to that state, so a
        // change in the selected set brings the cell back through this method.
        val selected = selectedVideoIds.value.contains(video.id)
        composer.startReplaceGroup(1204546772)
        sourceInformation(
            composer,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // changedInstance compares viewModel and navController by identity, while changed compares
        // the State and video by equality. Any difference produces a new GalleryItemClick;
        // otherwise the one from the previous pass is reused.
        val clickChanged =
            composer.changed(isSelectionMode) or
                    composer.changedInstance(viewModel) or
                    composer.changed(video) or
                    composer.changedInstance(navController)
        // Composer.Empty marks a slot that has never been written, which is the case on the first
        // pass for this cell.
        val value: Any? = composer.rememberedValue()
        val galleryItemClick: Function0<Unit> =
            if (clickChanged ||
                value == Composer.Empty
            ) {
                val galleryItemClick = GalleryItemClick(
                    viewModel,
                    video,
                    navController,
                    isSelectionMode
                )
                composer.updateRememberedValue(galleryItemClick)
                galleryItemClick
            } else {
                // The stored value is the callback written into this same slot on an earlier pass,
                // so the cast holds as long as the slot order stays fixed.
                value as Function0<Unit>
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(1204557418)
        sourceInformation(
            composer,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // The toggle and delete callbacks depend only on viewModel and video, so they survive
        // changes to selection mode and navigation.
        val changed2: Boolean =
            composer.changedInstance(viewModel) or composer.changed(video)
        val value2: Any? = composer.rememberedValue()
        val galleryItemToggleSelection: Function0<Unit> =
            if (changed2 ||
                value2 == Composer.Empty
            ) {
                val galleryItemToggleSelection = GalleryItemToggleSelection(
                    viewModel,
                    video
                )
                composer.updateRememberedValue(galleryItemToggleSelection)
                galleryItemToggleSelection
            } else {
                value2 as Function0<Unit>
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(1204559868)
        sourceInformation(
            composer,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // Rename is keyed only on video; videoToRename is captured when the callback is first made
        // and is reused along with it.
        val changed3: Boolean = composer.changed(video)
        val value3: Any? = composer.rememberedValue()
        val galleryItemRenameRequest: Function0<Unit> =
            if (changed3 ||
                value3 == Composer.Empty
            ) {
                val galleryItemRenameRequest = GalleryItemRenameRequest(
                    video,
                    videoToRename
                )
                composer.updateRememberedValue(galleryItemRenameRequest)
                galleryItemRenameRequest
            } else {
                value3 as Function0<Unit>
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(1204562344)
        sourceInformation(
            composer,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // The thumbnail callback is rebuilt when either the video or the launcher instance
        // changes.
        val changed4: Boolean =
            composer.changed(video) or
                    composer.changedInstance(thumbnailLauncher)
        val value4: Any? = composer.rememberedValue()
        val galleryItemThumbnailRequest: Function0<Unit> =
            if (changed4 ||
                value4 == Composer.Empty
            ) {
                val galleryItemThumbnailRequest = GalleryItemThumbnailRequest(
                    video,
                    thumbnailLauncher,
                    videoForThumbnail
                )
                composer.updateRememberedValue(galleryItemThumbnailRequest)
                galleryItemThumbnailRequest
            } else {
                value4 as Function0<Unit>
            }
        composer.endReplaceGroup()
        composer.startReplaceGroup(1204569852)
        sourceInformation(
            composer,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        val changed5: Boolean =
            composer.changedInstance(viewModel) or composer.changed(video)
        val value5: Any? = composer.rememberedValue()
        val galleryItemDeleteRequest: Function0<Unit> =
            if (changed5 ||
                value5 == Composer.Empty
            ) {
                val galleryItemDeleteRequest = GalleryItemDeleteRequest(
                    viewModel,
                    video
                )
                composer.updateRememberedValue(galleryItemDeleteRequest)
                galleryItemDeleteRequest
            } else {
                value5 as Function0<Unit>
            }
        composer.endReplaceGroup()
        // changed 0 gives the card no prior comparison results, so the card checks each of its
        // parameters itself.
        GalleryItemCard(
            video = video,
            selected = selected,
            onClick = galleryItemClick,
            onToggleSelection = galleryItemToggleSelection,
            onRename = galleryItemRenameRequest,
            onThumbnail = galleryItemThumbnailRequest,
            onDelete = galleryItemDeleteRequest,
            composer = composer,
            changed = 0,
        )
        // Closes the group opened before the item was read, so the groups stay balanced around the
        // five inner groups already closed.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
