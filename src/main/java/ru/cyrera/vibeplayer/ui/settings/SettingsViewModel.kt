/*
 * Passes the settings repository's flows straight to the drawer and forwards each setter to it
 * unchanged. Only two values are held here. One is whether a password is set: it is read once from
 * AuthManager at construction and flipped by setPassword. The other is whether the last change
 * attempt failed. The connection state comes from the device connection manager.
 */
package ru.cyrera.vibeplayer.ui.settings

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager
import ru.cyrera.vibeplayer.device.buttplug.ConnectionState
import ru.cyrera.vibeplayer.security.AuthManager
import javax.inject.Inject

/** The drawer's settings: playback, DSP, device server address, language and the app password. */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val authManager: AuthManager,
    connectionManager: ButtplugConnectionManager,
) : ViewModel() {
    /**
     * Read only once. setPassword makes it true, and nothing in this class sets it back to false.
     */
    private val passwordSetState = MutableStateFlow(authManager.isPasswordSet())
    /**
     * True only after a failed changePassword, until clearPasswordError or a successful change
     * resets it.
     */
    private val passwordError = MutableStateFlow(false)

    val language: StateFlow<String> = settingsRepository.language
    val playbackSpeed: StateFlow<Float> = settingsRepository.playbackSpeed
    val timerSeconds: StateFlow<Int> = settingsRepository.timerSeconds
    val bassRange: StateFlow<Float> = settingsRepository.bassRange
    val smoothing: StateFlow<Float> = settingsRepository.smoothing
    val serverAddress: StateFlow<String> = settingsRepository.serverAddress
    val connectionState: StateFlow<ConnectionState> = connectionManager.state
    val passwordSet: StateFlow<Boolean> = passwordSetState
    val currentPasswordError: StateFlow<Boolean> = passwordError

    fun setLanguage(tag: String) = settingsRepository.setLanguage(tag)
    fun setPlaybackSpeed(v: Float) = settingsRepository.setPlaybackSpeed(v)
    fun setTimerSeconds(v: Int) = settingsRepository.setTimerSeconds(v)
    fun setBassRange(v: Float) = settingsRepository.setBassRange(v)
    fun setSmoothing(v: Float) = settingsRepository.setSmoothing(v)
    fun setServerAddress(v: String) = settingsRepository.setServerAddress(v)

    /**
     * Marks the password as set right after handing the pin to AuthManager, so the drawer switches
     * to the change button.
     */
    fun setPassword(pin: String) {
        authManager.setPassword(pin)
        passwordSetState.value = true
    }

    /** True on success; otherwise [currentPasswordError] is set and nothing changes. */
    fun changePassword(current: String, new: String): Boolean =
        authManager.changePassword(current, new).also { passwordError.value = !it }

    /**
     * Called before each attempt and on closing. So the same wrong PIN entered twice gives false
     * and then true again, which the UI sees as a new change.
     */
    fun clearPasswordError() {
        passwordError.value = false
    }
}
