package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.cyrera.vibeplayer.R

/**
 * AutoMirrored flips the arrow in right-to-left layouts.
 */
internal val galleryScreenLambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.content_description_back),
    )
}

/**
 * Unlike the item card's delete icon, this one has a localized label for screen readers.
 */
internal val galleryScreenLambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.content_description_delete_selected),
    )
}
