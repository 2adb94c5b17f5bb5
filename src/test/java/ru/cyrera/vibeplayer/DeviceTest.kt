package ru.cyrera.vibeplayer

import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager
import ru.cyrera.vibeplayer.device.buttplug.CommandSender
import ru.cyrera.vibeplayer.device.buttplug.ConnectionState
import ru.cyrera.vibeplayer.domain.model.Video
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import ru.cyrera.vibeplayer.playback.queue.PlaylistManager
import ru.cyrera.vibeplayer.stubs.ButtplugServerStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun connectScanListsDevicesAndVibrates() {
        val stub = ButtplugServerStub()
        val manager = ButtplugConnectionManager(OkHttpClient())
        try {
            manager.connect(stub.start())
            waitFor { manager.state.value == ConnectionState.Connected }
            manager.startScanning()
            waitFor { !manager.scanning.value }
            assertEquals(listOf("Sim Vibe A", "Sim Vibe B"), manager.devices.value.map { it.name })

            manager.vibrate(0.5)
            manager.stopAll()
            waitFor { stub.commands.size == 3 }   // a ScalarCmd per device, then StopAllDevices
            val cmds = stub.commands.map { it.keys().next() to it.getJSONObject(it.keys().next()) }
            assertEquals(listOf("ScalarCmd", "ScalarCmd", "StopAllDevices"), cmds.map { it.first })
            assertEquals(listOf(0, 1), cmds.take(2).map { it.second.getInt("DeviceIndex") })
            assertEquals(0.5, cmds[0].second.getJSONArray("Scalars").getJSONObject(0).getDouble("Scalar"), 0.0)
        } finally {
            manager.disconnect()
            stub.shutdown()
        }
    }

    @Test
    fun vibrationFollowsTheBassAndStopsWithPlayback() {
        val stub = ButtplugServerStub()
        val manager = ButtplugConnectionManager(OkHttpClient())
        val player = ExoPlayerWrapper(app, PlaylistManager(), app.settingsRepository)
        try {
            manager.connect(stub.start())
            waitFor { manager.state.value == ConnectionState.Connected }
            manager.startScanning()
            waitFor { manager.devices.value.size == 2 }
            CommandSender(manager, player).start()
            player.play(Video("v", "bass", wav(File(app.cacheDir, "bass.wav"), 60, 10, 8000).path, 10_000))
            check(idleUntil { player.state.value.ended })
            waitFor { stub.commands.lastOrNull()?.has("StopAllDevices") == true }
            val levels = stub.commands.filter { it.has("ScalarCmd") }
                .map { it.getJSONObject("ScalarCmd").getJSONArray("Scalars").getJSONObject(0).getDouble("Scalar") }
            assertTrue(levels.max() > 0.3)
        } finally {
            manager.disconnect()
            stub.shutdown()
        }
    }

    @Test
    fun nothingListeningGivesError() {
        val manager = ButtplugConnectionManager(OkHttpClient())
        manager.connect("ws://127.0.0.1:1")
        waitFor { manager.state.value is ConnectionState.Error }
    }
}
