/*
 * Builds the drawer's scrollable menu from SettingsViewModel. Each setting is collected as
 * lifecycle-aware state and written back through its matching setter, so the controls show what
 * the repository holds. One nullable string, dialog, chooses the open dialog, and the when block
 * after the sheet draws it. Changing the language saves the tag, applies it on the application and
 * recreates the activity. The PIN change runs through a short coroutine, so that a wrong-PIN error
 * shows even when it repeats.
 */
package ru.cyrera.vibeplayer.ui.player

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.VibePlayerApplication
import ru.cyrera.vibeplayer.device.buttplug.ConnectionState
import ru.cyrera.vibeplayer.ui.dialog.DeviceDialog
import ru.cyrera.vibeplayer.ui.dialog.PasswordChangeDialog
import ru.cyrera.vibeplayer.ui.dialog.PasswordSetupDialog
import ru.cyrera.vibeplayer.ui.settings.SettingsViewModel

/** The player's side menu: playback, timer, sound analysis, device, language, app PIN, support. */
@Composable
fun ViConTreeDrawer(model: SettingsViewModel = hiltViewModel()) {
    val speed by model.playbackSpeed.collectAsStateWithLifecycle()
    val timer by model.timerSeconds.collectAsStateWithLifecycle()
    val bass by model.bassRange.collectAsStateWithLifecycle()
    val smoothing by model.smoothing.collectAsStateWithLifecycle()
    val serverAddress by model.serverAddress.collectAsStateWithLifecycle()
    val connection by model.connectionState.collectAsStateWithLifecycle()
    val language by model.language.collectAsStateWithLifecycle()
    val passwordSet by model.passwordSet.collectAsStateWithLifecycle()
    val passwordError by model.currentPasswordError.collectAsStateWithLifecycle()
    // null means no dialog is open. The values used are "device", "set" and "change", and each is
    // matched by the when block below.
    var dialog by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    ModalDrawerSheet {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)

            Text(stringResource(R.string.playback_speed_label) + ": " + stringResource(R.string.playback_speed_x, speed))
            // steps = 5 leaves 6 intervals of 0.25 between 0.5 and 2, so the slider snaps to 0.5,
            // 0.75, 1.0 and so on up to 2.0.
            Slider(speed, model::setPlaybackSpeed, valueRange = 0.5f..2f, steps = 5)
            Text(stringResource(R.string.timer_label))
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // 0 stands for the whole video; the other entries are seconds. A chip is selected
                // when the stored value equals its entry, so a stored value outside this list
                // selects no chip.
                listOf(0, 10, 30, 60).forEach { s ->
                    Choice(if (s == 0) stringResource(R.string.timer_full_video) else stringResource(R.string.timer_seconds, s),
                        timer == s) { model.setTimerSeconds(s) }
                }
            }

            Section(R.string.dsp_settings_title)
            // toInt truncates, so 87.9 shows as 87 Hz, while the slider itself moves continuously
            // between 40 and 300.
            Text(stringResource(R.string.bass_range) + ": ${bass.toInt()} Hz")
            Slider(bass, model::setBassRange, valueRange = 40f..300f)
            // Shown to two decimals, so 0.456 reads 0.46. The slider range stops at 0.95, so the
            // slider cannot set a value of 1.
            Text(stringResource(R.string.smoothing) + ": " + "%.2f".format(smoothing))
            Slider(smoothing, model::setSmoothing, valueRange = 0f..0.95f)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button({ dialog = "device" }) { Text(stringResource(R.string.btn_device_connect)) }
                Text(when (val c = connection) {
                    ConnectionState.Disconnected -> "Disconnected"
                    ConnectionState.Connecting -> "Connecting"
                    ConnectionState.Connected -> "Connected"
                    is ConnectionState.Error -> c.message
                }, style = MaterialTheme.typography.bodySmall)
            }

            Section(R.string.settings_title)
            Text(stringResource(R.string.language_label))
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Tags are compared with the stored language to pick the selected chip. The first
                // entry stands for following the system language.
                listOf("" to R.string.language_system, "en" to R.string.language_english, "ru" to R.string.language_russian)
                    .forEach { (tag, name) ->
                        Choice(stringResource(name), language == tag) {
                            // The tag is saved before it is applied on the application. The
                            // activity is recreated only when the context is an Activity;
                            // otherwise the change is saved and applied without rebuilding the
                            // screen.
                            model.setLanguage(tag)
                            (context.applicationContext as VibePlayerApplication).applyLanguage()
                            (context as? Activity)?.recreate()
                        }
                    }
            }
            // passwordSet decides which dialog this one button opens: setup while no PIN exists,
            // change once one does.
            if (!passwordSet) {
                Button({ dialog = "set" }) { Text(stringResource(R.string.btn_app_password_set)) }
            } else {
                Button({ dialog = "change" }) { Text(stringResource(R.string.btn_app_password_change)) }
            }

            Section(R.string.support_title)
            Text(stringResource(R.string.support_ton))
        }
    }

    // Drawn after the sheet and outside it, only while dialog holds one of the three values. Any
    // other value shows nothing.
    when (dialog) {
        "device" -> DeviceDialog(address = serverAddress, onAddressChange = model::setServerAddress, onDismiss = { dialog = null })
        "set" -> PasswordSetupDialog(onDismiss = { dialog = null }, onSetPassword = model::setPassword)
        "change" -> {
            // Hides the dialog and clears any pending error, so the next opening starts without
            // the wrong-PIN message.
            val close = { dialog = null; model.clearPasswordError() }
            // On a wrong PIN the dialog stays open with currentPasswordError true; on success,
            // close runs. withFrameNanos suspends until the next frame, so the cleared false value
            // is composed before changePassword can set it to true again.
            PasswordChangeDialog(onDismiss = close, currentPasswordError = passwordError,
                onChangePassword = { cur, new ->
                    // the error goes off for a frame, so that a repeated wrong PIN is reported again
                    model.clearPasswordError()
                    scope.launch { withFrameNanos { }; if (model.changePassword(cur, new)) close() }
                })
        }
    }
}

/**
 * Draws a divider and then a title, used as the heading between the drawer's groups.
 */
@Composable
private fun Section(title: Int) {
    HorizontalDivider(Modifier.padding(vertical = 8.dp))
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
}

/**
 * A FilterChip with a text label. The caller decides whether it is selected, and the chip only
 * reports clicks.
 */
@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) =
    FilterChip(selected, onClick, { Text(label) })
