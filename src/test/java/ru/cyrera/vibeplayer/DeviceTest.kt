package ru.cyrera.vibeplayer

import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager
import ru.cyrera.vibeplayer.device.buttplug.ConnectionState
import ru.cyrera.vibeplayer.stubs.ButtplugServerStub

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

    // TODO(lead): vibration follows the audio level - CommandSender with this manager and the app's ExoPlayerWrapper
    //  playing a 1 s 60 Hz WAV (as in MediaTest: idleMainLooper(10 ms) + Thread.sleep(1)); expect ScalarCmd, then
    //  StopAllDevices once playback ends.

    @Test
    fun nothingListeningGivesError() {
        val manager = ButtplugConnectionManager(OkHttpClient())
        manager.connect("ws://127.0.0.1:1")
        waitFor { manager.state.value is ConnectionState.Error }
    }
}
