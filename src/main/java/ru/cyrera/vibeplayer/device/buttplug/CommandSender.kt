package ru.cyrera.vibeplayer.device.buttplug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.cyrera.vibeplayer.playback.player.ExoPlayerWrapper
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlin.math.roundToInt

/** Turns the playing audio's level into vibrate commands; stops the devices when playback stops. */
@Singleton
class CommandSender @Inject constructor(
    private val connectionManager: ButtplugConnectionManager,
    private val exoPlayerWrapper: ExoPlayerWrapper,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var job: Job? = null

    /** Samples the level every 50 ms while playing; later calls do nothing. */
    @Synchronized
    fun start() {
        if (job != null) return
        job = scope.launch {
            var last: Int? = null   // last sent level in hundredths, null = stopped
            while (isActive) {
                if (exoPlayerWrapper.state.value.isPlaying) {
                    val level = (exoPlayerWrapper.audioLevel.value * 100).roundToInt()
                    if (last == null || abs(level - last) >= 2) {
                        connectionManager.vibrate(level / 100.0)
                        last = level
                    }
                } else if (last != null) {
                    connectionManager.stopAll()
                    last = null
                }
                delay(50)
            }
        }
    }
}
