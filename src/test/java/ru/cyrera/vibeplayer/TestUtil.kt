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

private fun ints(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()
private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
private fun box(type: String, vararg parts: ByteArray) =
    parts.fold(ByteArray(0)) { a, b -> a + b }.let { ints(8 + it.size) + type.toByteArray() + it }

/**
 * A minimal MP4 of [seconds] of 64x64 H.264 at 30 fps and no audio. Robolectric has no decoder for it,
 * so the player plays its timeline on the test's clock, showing nothing.
 */
fun mp4(file: File, seconds: Int): File {
    val n = 30 * seconds
    val sps = bytes(0x67, 0x42, 0, 0x1E, 0xDA, 0x10, 0x99)
    val pps = bytes(0x68, 0xCE, 0x38, 0x80)
    val frame = ints(5) + bytes(0x65, 0x88, 0x80, 0x40, 0x00)
    val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    val ftyp = box("ftyp", "isom".toByteArray(), ints(512), "isomavc1mp41".toByteArray())
    fun moov(mdat: Int) = box("moov",
        box("mvhd", ints(0, 0, 0, 1000, 1000 * seconds, 0x10000), bytes(1, 0), ByteArray(10), matrix, ByteArray(24), ints(2)),
        box("trak",
            box("tkhd", ints(7, 0, 0, 1, 0, 1000 * seconds), ByteArray(16), matrix, ints(64 shl 16, 64 shl 16)),
            box("mdia",
                box("mdhd", ints(0, 0, 0, 30, n), bytes(0x55, 0xC4, 0, 0)),
                box("hdlr", ints(0, 0), "vide".toByteArray(), ByteArray(13)),
                box("minf", box("stbl",
                    box("stsd", ints(0, 1), box("avc1", ByteArray(6), bytes(0, 1), ByteArray(16), bytes(0, 64, 0, 64),
                        ints(0x480000, 0x480000, 0), bytes(0, 1), ByteArray(32), bytes(0, 0x18, 0xFF, 0xFF),
                        box("avcC", bytes(1, 0x42, 0, 0x1E, 0xFF, 0xE1, 0, sps.size), sps, bytes(1, 0, pps.size), pps))),
                    box("stts", ints(0, 1, n, 1)),
                    box("stsc", ints(0, 1, 1, n, 1)),
                    box("stsz", ints(0, 0, n), *Array(n) { ints(frame.size) }),
                    box("stco", ints(0, 1, mdat)))))))
    val data = ftyp.size + moov(0).size + 8
    return file.apply { parentFile?.mkdirs(); writeBytes(ftyp + moov(data) + box("mdat", *Array(n) { frame })) }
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
