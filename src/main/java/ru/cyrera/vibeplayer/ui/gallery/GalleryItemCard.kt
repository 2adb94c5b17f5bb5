/*
 * Renders one library video as a card with three parts: a 16:9 cover area, a row with the title
 * and duration, and an overflow menu with three actions. The cover file is decoded at reduced size
 * once per cover path and shown cropped. A placeholder icon replaces it when there is no path or
 * decoding fails. A remembered flag in each card opens and closes the dropdown, and every menu
 * action closes it before calling the caller's callback.
 */
package ru.cyrera.vibeplayer.ui.gallery

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.domain.model.Video

/**
 * Only the menu icon carries a content description. The other icons pass null, so accessibility
 * services treat them as decorative.
 */
internal val menuIcon: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, contentDescription = "Меню") }

internal val renameIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, contentDescription = null) }

internal val coverIcon: @Composable () -> Unit = { Icon(Icons.Default.Image, contentDescription = null) }

internal val selectedIcon: @Composable () -> Unit = {
    Icon(Icons.Default.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

internal val placeholderIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Movie, contentDescription = null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

internal val durationIcon: @Composable () -> Unit = { Icon(Icons.Default.Schedule, contentDescription = null, Modifier.size(14.dp)) }

internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        tint = Color.Red,
    )
}

/**
 * A library item, called by the lowered grid cell with its [composer]: cover (or a placeholder), title, m:ss
 * duration, a selected mark and a menu (rename, change cover, delete). Tap = [onClick], long press = [onToggleSelection].
 */
@OptIn(ExperimentalFoundationApi::class)
fun GalleryItemCard(
    video: Video,
    selected: Boolean,
    onClick: () -> Unit,
    onToggleSelection: () -> Unit,
    onRename: () -> Unit,
    onThumbnail: () -> Unit,
    onDelete: () -> Unit,
    composer: Composer,
    changed: Int,
) = renderWith(composer, changed) {
    // The flag is local to each card, so opening one card's menu leaves the others alone. False
    // means closed.
    var menu by remember { mutableStateOf(false) }
    // A short tap goes to onClick and a long press goes to onToggleSelection. The 3dp primary
    // border appears only while the card is selected.
    Card(
        Modifier.padding(4.dp).combinedClickable(onLongClick = onToggleSelection, onClick = onClick),
        border = if (selected) BorderStroke(3.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        // Height follows width at 16:9. For example, a 160dp wide cell gives a 90dp tall cover
        // area.
        Box(Modifier.fillMaxWidth().aspectRatio(16 / 9f)) {
            // decoded near card size: a whole camera photo can pass the memory and canvas limits
            val cover = remember(video.coverPath) {
                // A null path skips decoding and leaves cover null, which shows the placeholder.
                video.coverPath?.let { path ->
                    val width = BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(path, this) }.outWidth
                    // The sample size is width / 512 with a floor of 1, and BitmapFactory rounds
                    // it down to a power of two. For example, a 4000px wide photo gives 7 and is
                    // decoded at 1/4, as 1000px. Anything narrower than 1024px decodes at full
                    // size. A failed decode yields null and falls back to the placeholder.
                    BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = maxOf(1, width / 512) })?.asImageBitmap()
                }
            }
            if (cover != null) {
                // Crop fills the whole box and trims the edges of covers with another aspect
                // ratio.
                Image(cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant), Alignment.Center) { placeholderIcon() }
            }
            if (selected) Box(Modifier.align(Alignment.TopEnd).padding(4.dp)) { selectedIcon() }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the text column all the leftover width, which keeps the menu button
            // at the right edge.
            Column(Modifier.weight(1f).padding(start = 8.dp)) {
                Text(video.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    durationIcon()
                    // Duration is in milliseconds. Minutes are not wrapped into hours, and seconds
                    // are zero-padded: 125000 shows " 2:05" and 3725000 shows " 62:05". The
                    // leading space separates the text from the clock icon.
                    Text(" %d:%02d".format(video.duration / 60000, video.duration / 1000 % 60), style = MaterialTheme.typography.bodySmall)
                }
            }
            Box {
                IconButton(onClick = { menu = true }, content = menuIcon)
                DropdownMenu(menu, { menu = false }) {
                    // Each item closes the menu first and then calls its callback, so the menu is
                    // gone whatever the action opens next.
                    DropdownMenuItem({ Text(stringResource(R.string.menu_rename)) }, { menu = false; onRename() }, leadingIcon = renameIcon)
                    DropdownMenuItem({ Text(stringResource(R.string.menu_change_cover)) }, { menu = false; onThumbnail() }, leadingIcon = coverIcon)
                    DropdownMenuItem({ Text(stringResource(R.string.menu_delete)) }, { menu = false; onDelete() }, leadingIcon = deleteIcon)
                }
            }
        }
    }
}
