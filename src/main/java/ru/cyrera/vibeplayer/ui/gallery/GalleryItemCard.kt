package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val lambda1: @Composable () -> Unit = galleryItemCardLambda1

internal val lambda2: @Composable () -> Unit = galleryItemCardLambda2

internal val lambda3: @Composable () -> Unit = galleryItemCardLambda3

internal val lambda4: @Composable () -> Unit = galleryItemCardLambda4

internal val lambda5: @Composable () -> Unit = galleryItemCardLambda5

internal val lambda6: @Composable () -> Unit = galleryItemCardLambda6

/**
 * Kept in a top-level val so one lambda instance is shared across recompositions. The null
 * contentDescription means screen readers skip this red icon.
 */
internal val lambda7: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = null,
        tint = Color.Red,
    )
}
