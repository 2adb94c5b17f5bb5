/*
 * Each setting is a MutableStateFlow seeded from SharedPreferences at construction and exposed
 * read-only. Setters update the flow first, so collectors see the change at once, and then persist
 * it with apply. After startup the flows are the source of truth: nothing reloads them from
 * preferences. The same preferences instance backs PlaybackStateRepository, so keys here must
 * differ from its two keys.
 */
package ru.cyrera.vibeplayer.data.repository

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** App settings, saved in SharedPreferences and readable as flows. */
@Singleton
class SettingsRepository @Inject constructor(private val prefs: SharedPreferences) {
    private val onboarding = MutableStateFlow(prefs.getBoolean(ONBOARDING, false))
    /**
     * getString returns the "" default when the key is absent, so the !! holds for anything saved
     * by setLanguage.
     */
    private val lang = MutableStateFlow(prefs.getString(LANGUAGE, "")!!)
    /**
     * Defaults: speed 1x, timer 0 (off), bass edge 150 Hz, smoothing 0.5.
     */
    private val speed = MutableStateFlow(prefs.getFloat(SPEED, 1f))
    private val timer = MutableStateFlow(prefs.getInt(TIMER, 0))
    private val bass = MutableStateFlow(prefs.getFloat(BASS, 150f))
    /**
     * The weight ExoPlayerWrapper keeps of the previous level. At 0.5 each new reading moves the
     * level halfway toward it.
     */
    private val smooth = MutableStateFlow(prefs.getFloat(SMOOTHING, 0.5f))
    /**
     * The default is a WebSocket address on the device itself.
     */
    private val server = MutableStateFlow(prefs.getString(SERVER, "ws://127.0.0.1:12345")!!)

    val onboardingDone: StateFlow<Boolean> = onboarding
    /** "" follows the system, otherwise a language tag ("en", "ru"). */
    val language: StateFlow<String> = lang
    val playbackSpeed: StateFlow<Float> = speed
    /** Seconds each video plays; 0 plays each to its end. */
    val timerSeconds: StateFlow<Int> = timer
    /** Upper edge of the bass band in Hz. */
    val bassRange: StateFlow<Float> = bass
    val smoothing: StateFlow<Float> = smooth
    val serverAddress: StateFlow<String> = server

    /**
     * Only ever set to true; nothing here resets it.
     */
    fun setOnboardingDone() { onboarding.value = true; prefs.edit().putBoolean(ONBOARDING, true).apply() }
    fun setLanguage(tag: String) { lang.value = tag; prefs.edit().putString(LANGUAGE, tag).apply() }
    fun setPlaybackSpeed(v: Float) { speed.value = v; prefs.edit().putFloat(SPEED, v).apply() }
    fun setTimerSeconds(v: Int) { timer.value = v; prefs.edit().putInt(TIMER, v).apply() }
    fun setBassRange(v: Float) { bass.value = v; prefs.edit().putFloat(BASS, v).apply() }
    fun setSmoothing(v: Float) { smooth.value = v; prefs.edit().putFloat(SMOOTHING, v).apply() }
    fun setServerAddress(v: String) { server.value = v; prefs.edit().putString(SERVER, v).apply() }

    private companion object {
        const val ONBOARDING = "onboarding_done"
        const val LANGUAGE = "language"
        const val SPEED = "playback_speed"
        const val TIMER = "timer_seconds"
        const val BASS = "bass_range"
        const val SMOOTHING = "smoothing"
        const val SERVER = "server_address"
    }
}
