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
 * Content of one grid cell. It casts the item at the index to Video, builds that item's remembered
 * callbacks, and draws a GalleryItemCard.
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
        p1: LazyGridItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        sourceInformation(p3, "C464@19670L22:LazyGridDsl.kt#7791vq")
        var dirty: Int = p4
        // When p4 carries no information for the scope, it is compared now: 4 means changed, 2
        // means same.
        if ((p4 and 6) == 0) {
            dirty =
                dirty or (if (p3.changed(p1)) 4 else 2)
        }
        // Same check for the index in bits 4-5: 32 means changed, 16 means same.
        if (((p4 and 48)) == 0) {
            dirty =
                dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // 146 is 2 + 16 + 128, meaning every slot reports "same" with the force bit clear. For
        // example, dirty equal to 146 with a skipping composer reuses the last output.
        if ((dirty and 147) == 146 &&
            p3.skipping
        ) {
            p3.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            val v2 = dirty
            traceEventStart(
                699646206,
                v2,
                -1,
                "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)",
            )
        }
        // Items must be Video. Any other element throws ClassCastException here.
        val it = items[p2] as Video
        p3.startReplaceGroup(-1313887293)
        sourceInformation(
            p3,
            "C*98@3955L305,106@4296L39,107@4373L25,108@4445L197,112@4680L185,95@3798L1085:GalleryScreen.kt#2bb4w9",
        )
        // Selection is looked up by id, so the highlight follows the id rather than the object
        // instance.
        val selected = readSelectedVideoIds(selectedVideoIds).contains(it.id)
        p3.startReplaceGroup(1204546772)
        sourceInformation(
            p3,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // The click callback captures the mode, view model, video and nav controller. A change in
        // any of them rebuilds it.
        val changed =
            p3.changed(isSelectionMode) or
                    p3.changedInstance(viewModel) or
                    p3.changed(it) or
                    p3.changedInstance(navController)
        val value: Any? = p3.rememberedValue()
        val galleryItemClick: Function0<Unit> =
            if (changed ||
                value == Composer.Empty
            ) {
                val galleryItemClick = GalleryItemClick(
                    viewModel,
                    it,
                    navController,
                    isSelectionMode
                )
                p3.updateRememberedValue(galleryItemClick)
                galleryItemClick
            } else {
                value as Function0<Unit>
            }
        p3.endReplaceGroup()
        p3.startReplaceGroup(1204557418)
        sourceInformation(
            p3,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // The toggle callback captures only the view model and the video.
        val changed2: Boolean =
            p3.changedInstance(viewModel) or p3.changed(it)
        val value2: Any? = p3.rememberedValue()
        val galleryItemToggleSelection: Function0<Unit> =
            if (changed2 ||
                value2 == Composer.Empty
            ) {
                val galleryItemToggleSelection = GalleryItemToggleSelection(
                    viewModel,
                    it
                )
                p3.updateRememberedValue(galleryItemToggleSelection)
                galleryItemToggleSelection
            } else {
                value2 as Function0<Unit>
            }
        p3.endReplaceGroup()
        p3.startReplaceGroup(1204559868)
        sourceInformation(
            p3,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // Only the video is checked. videoToRename is not part of this check, so a remembered
        // callback keeps the holder it was built with.
        val changed3: Boolean = p3.changed(it)
        val value3: Any? = p3.rememberedValue()
        val galleryItemRenameRequest: Function0<Unit> =
            if (changed3 ||
                value3 == Composer.Empty
            ) {
                val galleryItemRenameRequest = GalleryItemRenameRequest(
                    it,
                    videoToRename
                )
                p3.updateRememberedValue(galleryItemRenameRequest)
                galleryItemRenameRequest
            } else {
                value3 as Function0<Unit>
            }
        p3.endReplaceGroup()
        p3.startReplaceGroup(1204562344)
        sourceInformation(
            p3,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // Keyed on the video and the launcher. videoForThumbnail is not checked, as with rename.
        val changed4: Boolean =
            p3.changed(it) or
                    p3.changedInstance(thumbnailLauncher)
        val value4: Any? = p3.rememberedValue()
        val galleryItemThumbnailRequest: Function0<Unit> =
            if (changed4 ||
                value4 == Composer.Empty
            ) {
                val galleryItemThumbnailRequest = GalleryItemThumbnailRequest(
                    it,
                    thumbnailLauncher,
                    videoForThumbnail
                )
                p3.updateRememberedValue(galleryItemThumbnailRequest)
                galleryItemThumbnailRequest
            } else {
                value4 as Function0<Unit>
            }
        p3.endReplaceGroup()
        p3.startReplaceGroup(1204569852)
        sourceInformation(
            p3,
            "CC(remember):GalleryScreen.kt#9igjgp",
        )
        // The delete callback is rebuilt when the view model or the video changes.
        val changed5: Boolean =
            p3.changedInstance(viewModel) or p3.changed(it)
        val value5: Any? = p3.rememberedValue()
        val galleryItemDeleteRequest: Function0<Unit> =
            if (changed5 ||
                value5 == Composer.Empty
            ) {
                val galleryItemDeleteRequest = GalleryItemDeleteRequest(
                    viewModel,
                    it
                )
                p3.updateRememberedValue(galleryItemDeleteRequest)
                galleryItemDeleteRequest
            } else {
                value5 as Function0<Unit>
            }
        p3.endReplaceGroup()
        // Passing changed = 0 gives no stability hints, so GalleryItemCard compares each argument
        // itself.
        GalleryItemCard(
            video = it,
            selected = selected,
            onClick = galleryItemClick,
            onToggleSelection = galleryItemToggleSelection,
            onRename = galleryItemRenameRequest,
            onThumbnail = galleryItemThumbnailRequest,
            onDelete = galleryItemDeleteRequest,
            composer = p3,
            changed = 0,
        )
        // Closes the group opened for this item. It must stay paired with that start.
        p3.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
