/*
 * Shows the video player screen: it reads UI and playback state from PlayerViewModel, shows either
 * an empty placeholder or the player, and sends user actions back to the model. Dialog flags are
 * kept with remember, so they reset if the activity is recreated. Fullscreen, zoom and pan use
 * rememberSaveable, so they are restored. Turning fullscreen on or off runs a side effect that
 * hides or shows the system bars and changes the allowed orientation. Back leaves fullscreen
 * before anything else. The add-video dialog opens the system picker, the URL dialog or the batch
 * dialog, and each one passes its result to an import method on the model.
 */
package ru.cyrera.vibeplayer.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.ui.dialog.AddVideoDialog
import ru.cyrera.vibeplayer.ui.dialog.BatchImportDialog
import ru.cyrera.vibeplayer.ui.dialog.UrlInputDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    navController: NavController,
    model: PlayerViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so hidden
    // screens do not recompose on state updates.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val playerState by model.playerState.collectAsStateWithLifecycle()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    var showAddDialog by remember { mutableStateOf(false) }
    var showUrlDialog by remember { mutableStateOf(false) }
    var showBatchDialog by remember { mutableStateOf(false) }
    // Fullscreen switches orientation to SENSOR, so rotation is expected. Saving the flag means
    // that if a rotation recreates the activity, the screen stays in fullscreen.
    var isFullscreen by rememberSaveable { mutableStateOf(false) }
    // The cast gives null when the context is not an Activity. The fullscreen effect then does
    // nothing, but the top bar is still hidden.
    val activity = LocalContext.current as? Activity
    var zoomScale by rememberSaveable { mutableFloatStateOf(1f) }
    var panX by rememberSaveable { mutableFloatStateOf(0f) }
    var panY by rememberSaveable { mutableFloatStateOf(0f) }

    // The key is isFullscreen, so the effect runs on first composition and on each change. A
    // restored true value therefore hides the bars again after recreation.
    LaunchedEffect(isFullscreen) {
        activity?.let { a ->
            val window = a.window
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            if (isFullscreen) {
                a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                // A swipe shows the bars for a short time, and they hide again without the flag
                // changing.
                windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // UNSPECIFIED lets the system choose the orientation again, which undoes the
                // SENSOR request.
                a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    // This handler is enabled only in fullscreen. In any other state, back goes to normal
    // navigation.
    BackHandler(enabled = isFullscreen) {
        isFullscreen = false
    }

    // The launcher must be registered during composition, not inside the click handler. A
    // cancelled pick returns null, which is ignored.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let { model.importVideoFromUri(it) }
    }

    ModalNavigationDrawer(
        drawerContent = { ViConTreeDrawer() },
        drawerState = drawerState
    ) {
        Scaffold(
            topBar = {
                if (!isFullscreen) {
                    // With no top bar in fullscreen, the Scaffold's top padding collapses to zero.
                    TopAppBar(
                        title = { Text("ViBeplayer") },
                        navigationIcon = {
                            IconButton(onClick = {
                                scope.launch { drawerState.open() }
                            }) {
                                Icon(Icons.Default.Menu, contentDescription = "Меню")
                            }
                        },
                        actions = {
                            IconButton(onClick = { navController.navigate("gallery") }) {
                                Icon(Icons.Default.PhotoLibrary, contentDescription = "Галерея")
                            }
                            IconButton(onClick = { showAddDialog = true }) {
                                Icon(Icons.Default.FolderOpen, contentDescription = "Добавить видео")
                            }
                        }
                    )
                }
            }
        ) { padding ->
            when (uiState) {
                // The placeholder takes the Scaffold padding so it sits below the top bar.
                PlayerUiState.Empty -> {
                    EmptyState(
                        modifier = Modifier.fillMaxSize().padding(padding),
                        onLoadVideo = { showAddDialog = true }
                    )
                }
                PlayerUiState.Ready -> {
                    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                        // The player gets no Scaffold padding and fills the black Box behind the
                        // top bar. onZoom multiplies the current scale and clamps it to 1–4; for
                        // example, a scale of 3 times a factor of 1.5 gives 4.5, which is stored
                        // as 4. onPan adds each drag offset, then clears both axes when the scale
                        // is 1.01 or below.
                        PlayerContent(
                            modifier = Modifier.fillMaxSize(),
                            state = playerState,
                            exoPlayerWrapper = model.exoPlayerWrapper,
                            isFullscreen = isFullscreen,
                            onToggleFullscreen = { isFullscreen = !isFullscreen },
                            onPlayPause = model::onPlayPause,
                            onNext = model::onNext,
                            onPrevious = model::onPrevious,
                            onSeek = model::onSeek,
                            zoomScale = zoomScale,
                            panX = panX,
                            panY = panY,
                            onZoom = { factor ->
                                zoomScale = (zoomScale * factor).coerceIn(1f, 4f)
                            },
                            onPan = { offset ->
                                panX += offset.x
                                panY += offset.y
                                // Panning only applies while zoomed in
                                if (zoomScale <= 1.01f) {
                                    // The 1.01 cutoff treats scales just above 1 as not zoomed. At
                                    // scale 1, a drag of (10, 5) is added and then set back to (0,
                                    // 0).
                                    panX = 0f
                                    panY = 0f
                                }
                            },
                            onResetZoom = {
                                zoomScale = 1f
                                panX = 0f
                                panY = 0f
                            },
                        )
                        // This Spacer is the height of the top bar's padding and sits at the top
                        // of the Box, over the player. It exists only while the bar is shown.
                        if (!isFullscreen) {
                            Spacer(
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .fillMaxWidth()
                                    .height(padding.calculateTopPadding())
                            )
                        }
                    }
                }
            }
        }
    }

    if (showAddDialog) {
        // This screen never clears showAddDialog in the URL or batch callbacks. The add dialog
        // closes only if AddVideoDialog calls onDismiss.
        AddVideoDialog(
            onDismiss = { showAddDialog = false },
            onPickVideo = {
                launcher.launch(
                    PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.VideoOnly
                    )
                )
            },
            onUrlInput = { showUrlDialog = true },
            onBatchImport = { showBatchDialog = true }
        )
    }

    // onConfirm only starts the import. This dialog closes only when it calls onDismiss.
    if (showUrlDialog) {
        UrlInputDialog(
            onDismiss = { showUrlDialog = false },
            onConfirm = { url -> model.importVideoFromUrl(url) }
        )
    }

    if (showBatchDialog) {
        // The progress callback goes straight to the model, so the model's import loop decides how
        // often the dialog's progress updates.
        BatchImportDialog(
            onDismiss = { showBatchDialog = false },
            onImport = { links, onProgress ->
                model.importVideosFromUrls(links, onProgress)
            }
        )
    }
}
