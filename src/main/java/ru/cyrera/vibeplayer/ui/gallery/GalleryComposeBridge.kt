package ru.cyrera.vibeplayer.ui.gallery

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/** Runs [content] from a non-composable function handed the current [composer] (a lowered composable lambda). */
@Suppress("UNCHECKED_CAST")
internal fun renderWith(composer: Composer, changed: Int = 0, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit).invoke(composer, changed)

/** The lowered shape of material3's IconButton called by the committed code; bit i of [default] = parameter i defaulted. */
internal fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    colors: IconButtonColors?,
    interactionSource: MutableInteractionSource?,
    content: @Composable () -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = renderWith(composer) {
    androidx.compose.material3.IconButton(
        onClick = onClick,
        modifier = if (default and 0b10 != 0 || modifier == null) Modifier else modifier,
        enabled = default and 0b100 != 0 || enabled,
        colors = if (default and 0b1000 != 0 || colors == null) IconButtonDefaults.iconButtonColors() else colors,
        interactionSource = if (default and 0b10000 != 0) null else interactionSource,
        content = content,
    )
}
