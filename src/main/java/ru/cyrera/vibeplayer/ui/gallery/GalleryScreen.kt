/*
 * Shows the library as an adaptive grid under a top bar, and the bar's title, navigation icon and
 * actions switch while any video is selected. The video list and selected ids come from the view
 * model as lifecycle-aware state. Two local states hold the video pending a rename and the video
 * awaiting a cover pick, and both are handed to the cell builder. The screen responds to them with
 * the rename dialog and the picker result.
 */
package ru.cyrera.vibeplayer.ui.gallery

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.ui.dialog.RenameVideoDialog

internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.content_description_back),
    )
}

internal val deleteSelectedIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.content_description_delete_selected),
    )
}

/** The library as a grid: tap plays (or toggles while selecting), long press selects; rename and cover per item. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen(navController: NavController, viewModel: GalleryViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, which is the default for
    // collectAsStateWithLifecycle.
    val videos = viewModel.videos.collectAsStateWithLifecycle()
    val selectedVideoIds = viewModel.selectedVideoIds.collectAsStateWithLifecycle()
    // derivedStateOf notifies readers only when emptiness flips. Going from 2 to 3 selected ids
    // keeps the value true and triggers nothing through it.
    val isSelectionMode = remember { derivedStateOf { selectedVideoIds.value.isNotEmpty() } }
    // Null means no rename is pending.
    val videoToRename = remember { mutableStateOf<Video?>(null) }
    val videoForThumbnail = remember { mutableStateOf<Video?>(null) }
    // A cancelled pick gives a null uri and changes nothing. The pending video is cleared after
    // every result, so a later pick is never applied to it.
    val thumbnailLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        val video = videoForThumbnail.value
        if (uri != null && video != null) viewModel.setCover(video, uri)
        videoForThumbnail.value = null
    }
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Text(
                    if (isSelectionMode.value) stringResource(R.string.gallery_selected, selectedVideoIds.value.size)
                    else stringResource(R.string.gallery_title),
                )
            },
            navigationIcon = { GalleryNavigationIcon(isSelectionMode, viewModel, navController)(currentComposer, 0) },
            actions = { GallerySelectionActions(viewModel, isSelectionMode)(this, currentComposer, 0) },
        )
    }) { padding ->
        LazyVerticalGrid(GridCells.Adaptive(160.dp), Modifier.padding(padding)) {
            // The same list feeds the cell builder and every mapper, so an index points to the
            // same video in each.
            val items = videos.value
            val content = GalleryGridItemContent(
                items, isSelectionMode, viewModel, navController, thumbnailLauncher, selectedVideoIds, videoToRename, videoForThumbnail,
            )
            // The key lambda maps each video to its id, so cell state follows a video when the
            // list reorders. The span lambda gives every item a single column.
            @Suppress("UNCHECKED_CAST")
            items(
                items.size,
                key = GalleryGridKeyMapper({ (it as Video).id }, items) as (Int) -> Any,
                span = GalleryGridSpanMapper({ _, _ -> GridItemSpan(1) }, items),
                contentType = GalleryGridContentTypeMapper(GalleryGridNoContentType.INSTANCE, items),
            ) { index -> content.invoke(this, index, currentComposer, 0) }
        }
    }
    // The dialog stays up while a video is pending. Dismissing it clears the pending video, and
    // confirming renames the video to the entered text and then clears it.
    videoToRename.value?.let { video ->
        RenameVideoDialog(video.title, { videoToRename.value = null }) {
            viewModel.rename(video, it)
            videoToRename.value = null
        }
    }
}
