package ru.cyrera.vibeplayer.ui.device

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager
import ru.cyrera.vibeplayer.device.buttplug.CommandSender
import javax.inject.Inject

/** Device server connection and scanning for the device dialog; starts the audio-to-vibration sync. */
@HiltViewModel
class DeviceViewModel @Inject constructor(
    private val connectionManager: ButtplugConnectionManager,
    commandSender: CommandSender,
) : ViewModel() {
    val state = connectionManager.state
    val devices = connectionManager.devices
    val scanning = connectionManager.scanning

    init {
        commandSender.start()
    }

    fun connect(url: String) = connectionManager.connect(url)
    fun startScan() = connectionManager.startScanning()
}
