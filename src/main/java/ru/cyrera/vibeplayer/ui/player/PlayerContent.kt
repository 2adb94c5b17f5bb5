/*
 * Draws the player: a SurfaceView handed to the wrapped player, a transparent gesture layer above
 * it, and a half-transparent control bar at the bottom. The video is scaled and shifted by the
 * zoom and pan values passed in. The composable holds no zoom state of its own. Pinch, pan and
 * double tap only report through onZoom, onPan and onResetZoom, and the caller feeds the new
 * values back as zoomScale, panX and panY. The seek slider keeps a local drag value, so the shown
 * position follows the finger and onSeek fires once, when the drag ends.
 */
package ru.cyrera.vibeplayer.ui.player

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.player.PlayerState

/** The video (pinch zoom, pan, double tap resets) with the controls at the bottom. */
@Composable
fun PlayerContent(
    modifier: Modifier,
    state: PlayerState,
    exoPlayerWrapper: ExoPlayerWrapper,
    isFullscreen: Boolean,
    onToggleFullscreen: () -> Unit,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onSeek: (Long) -> Unit,
    zoomScale: Float,
    panX: Float,
    panY: Float,
    onZoom: (Float) -> Unit,
    onPan: (Offset) -> Unit,
    onResetZoom: () -> Unit,
) {
    Box(modifier) {
        // The factory runs once per view and sets the new SurfaceView as the player's video
        // surface. onRelease clears that same surface when the view leaves composition, so the
        // player is detached from it. The graphicsLayer transform applies zoom and pan at draw
        // time, without measuring or laying out the view again.
        AndroidView(
            factory = { SurfaceView(it).also(exoPlayerWrapper.player::setVideoSurfaceView) },
            modifier = Modifier.fillMaxSize().graphicsLayer(
                scaleX = zoomScale, scaleY = zoomScale, translationX = panX, translationY = panY,
            ),
            onRelease = { exoPlayerWrapper.player.clearVideoSurfaceView(it) },
        )
        // A separate full-size Box takes the gestures. It sits above the video and below the
        // control column, which is drawn later in the same Box, so touches on the controls reach
        // the controls first.
        Box(
            Modifier.fillMaxSize()
                .pointerInput(Unit) {
                    // zoom is the factor since the last event and is 1f when the fingers only
                    // moved together. Such events skip onZoom, so the caller multiplies only by
                    // real changes, while every event reports its pan.
                    detectTransformGestures { _, pan, zoom, _ ->
                        if (zoom != 1f) onZoom(zoom)
                        onPan(pan)
                    }
                }
                .pointerInput(Unit) { detectTapGestures(onDoubleTap = { onResetZoom() }) }
        )
        // a drag shows its value and seeks when it ends
        var drag by remember { mutableStateOf<Float?>(null) }
        // White content colour for the icons and texts, so they stand out on the black 50%
        // background below whatever the theme is.
        CompositionLocalProvider(LocalContentColor provides Color.White) {
            Column(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(state.title, style = MaterialTheme.typography.titleMedium)
                // While drag is non-null the slider shows it instead of state.position, so
                // playback updates do not pull the thumb back mid-drag. The top of the range is
                // coerced to at least 1, so with duration 0 the range is 0f..1f rather than
                // 0f..0f.
                Slider(
                    value = drag ?: state.position.toFloat(),
                    onValueChange = { drag = it },
                    onValueChangeFinished = { drag?.let { onSeek(it.toLong()) }; drag = null },
                    valueRange = 0f..state.duration.coerceAtLeast(1).toFloat(),
                )
                // Uses the same source as the slider: while dragging, the left time is the dragged
                // position. For example, a drag to 83500f shows 1:23.
                Text("${time(drag?.toLong() ?: state.position)} / ${time(state.duration)}")
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    ControlButton(Icons.Default.SkipPrevious, "Предыдущее", onPrevious)
                    // One slot switches between the Pause and Play icons by state.isPlaying. Both
                    // call onPlayPause; only the icon and its content description differ.
                    if (state.isPlaying) ControlButton(Icons.Default.Pause, "Пауза", onPlayPause)
                    else ControlButton(Icons.Default.PlayArrow, "Воспроизвести", onPlayPause)
                    ControlButton(Icons.Default.SkipNext, "Следующее", onNext)
                    if (isFullscreen) ControlButton(Icons.Default.FullscreenExit, "Выйти из полноэкранного режима", onToggleFullscreen)
                    else ControlButton(Icons.Default.Fullscreen, "Во весь экран", onToggleFullscreen)
                }
            }
        }
    }
}

/**
 * An icon-only button whose description string serves as the accessibility label.
 */
@Composable
private fun ControlButton(icon: ImageVector, description: String, onClick: () -> Unit) =
    IconButton(onClick) { Icon(icon, contentDescription = description) }

/**
 * Minutes are not wrapped at 60, so 3723000 ms reads 62:03. Seconds always take two digits, so
 * 65000 ms gives 1:05.
 */
private fun time(ms: Long) = "%d:%02d".format(ms / 60_000, ms / 1000 % 60)

/** Shown while the playlist is empty. */
@Composable
fun EmptyState(modifier: Modifier, onLoadVideo: () -> Unit) {
    // Centres a title, a hint and one button in a column. The button only calls onLoadVideo.
    Column(modifier, Arrangement.Center, Alignment.CenterHorizontally) {
        Text(stringResource(R.string.empty_playlist), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(R.string.empty_add_first))
        Spacer(Modifier.height(16.dp))
        Button(onLoadVideo) { Text(stringResource(R.string.add_video)) }
    }
}
