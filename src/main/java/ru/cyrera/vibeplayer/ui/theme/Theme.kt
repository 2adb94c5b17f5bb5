/*
 * Builds a Material 3 colour scheme from the app's colour resources and wraps the content in
 * MaterialTheme with it. Dark or light is chosen from the system setting on each composition.
 * Primary and secondary are shared by both schemes, only the backgrounds differ, and white is used
 * on both accent colours.
 */
package ru.cyrera.vibeplayer.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import ru.cyrera.vibeplayer.R

/** Material 3 theme in the app's purple and pink, light or dark as the system is. */
@Composable
fun VibePlayerTheme(content: @Composable () -> Unit) {
    val purple = colorResource(R.color.vibe_purple)
    val pink = colorResource(R.color.vibe_pink)
    val colors = if (isSystemInDarkTheme()) {
        // background and surface use one resource, so screens and surfaces get the same colour.
        darkColorScheme(primary = purple, secondary = pink, background = colorResource(R.color.vibe_dark_bg),
            surface = colorResource(R.color.vibe_dark_bg), onPrimary = Color.White, onSecondary = Color.White)
    } else {
        lightColorScheme(primary = purple, secondary = pink, background = colorResource(R.color.vibe_light_bg),
            surface = colorResource(R.color.vibe_light_bg), onPrimary = Color.White, onSecondary = Color.White)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
