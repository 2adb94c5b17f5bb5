package ru.cyrera.vibeplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin

val app: VibePlayerApplication get() = ApplicationProvider.getApplicationContext()

/** Starts MainActivity as a returning user (onboarding done); use with createEmptyComposeRule(). */
fun launchMain(onboarded: Boolean = true): ActivityScenario<MainActivity> {
    if (onboarded) app.settingsRepository.setOnboardingDone()
    return ActivityScenario.launch(MainActivity::class.java)
}

/** The activity's view model of [type], made by Hilt's factory as hiltViewModel() would. */
fun <T : ViewModel> ActivityScenario<MainActivity>.viewModel(type: Class<T>): T {
    var vm: T? = null
    onActivity { vm = ViewModelProvider(it)[type] }
    return vm!!
}

/** [seconds] of a 16-bit mono sine at half scale, as a WAV file. */
fun wav(file: File, hz: Int, seconds: Int = 1, rate: Int = 44100): File {
    val n = rate * seconds
    val b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(2 * rate).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(2 * n)
    for (i in 0 until n) b.putShort((16384 * sin(2 * PI * hz * i / rate)).toInt().toShort())
    return file.apply { parentFile?.mkdirs(); writeBytes(b.array()) }
}

/** Advances the main looper in small steps (letting player threads run) until [done] or [ms] pass. */
fun idleUntil(ms: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.nanoTime() + ms * 1_000_000
    while (!done()) {
        if (System.nanoTime() > end) return false
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(1)
    }
    return true
}
