/*
 * Keeps one WebSocket to a Buttplug server and mirrors it in three StateFlows: connection state,
 * devices and scanning. On open, the listener sends RequestServerInfo. The ServerInfo reply marks
 * Connected, requests the device list and starts a ping loop at half the server's MaxPingTime.
 * Device messages keep the device list and the vibrate feature map current. vibrate, stopAll and
 * startScanning send only while Connected. Callbacks from a socket that is no longer current are
 * ignored, so an old socket's late close or failure cannot tear down a newer connection.
 */
package ru.cyrera.vibeplayer.device.buttplug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * disconnect always resets to Disconnected, so Error is assigned after it wherever both happen.
 */
sealed interface ConnectionState {
    data object Disconnected : ConnectionState
    data object Connecting : ConnectionState
    data object Connected : ConnectionState
    data class Error(val message: String) : ConnectionState
}

/**
 * vibrators counts the device's Vibrate features. A device with 0 is skipped by vibrate.
 */
data class ButtplugDevice(val index: Int, val name: String, val vibrators: Int)

/** Client of a Buttplug-protocol server (message spec v3) over an OkHttp WebSocket. */
@Singleton
class ButtplugConnectionManager @Inject constructor(private val client: OkHttpClient) {
    private val _state = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val state = _state.asStateFlow()
    private val _devices = MutableStateFlow<List<ButtplugDevice>>(emptyList())
    val devices = _devices.asStateFlow()
    private val _scanning = MutableStateFlow(false)
    val scanning = _scanning.asStateFlow()

    /**
     * Starts at 1 and rises by one for each message built, also across reconnects.
     */
    private val ids = AtomicInteger(1)
    /**
     * SupervisorJob keeps one failing child from cancelling the scope. Nothing here cancels the
     * scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Device index -> ScalarCmd feature indexes whose actuator is Vibrate. */
    private val vibeIndexes = ConcurrentHashMap<Int, List<Int>>()
    /**
     * Written by connect and disconnect on the caller's thread and read by listener callbacks on
     * OkHttp threads. The identity checks compare against it.
     */
    @Volatile private var socket: WebSocket? = null
    /**
     * The ping loop of the current connection, cancelled by disconnect.
     */
    private var pinger: Job? = null

    fun connect(url: String) {
        // Tearing down first leaves at most one current socket. Callbacks from the old one then
        // fail the identity check.
        disconnect()
        _state.value = ConnectionState.Connecting
        // A malformed URL makes Request.Builder.url throw. The message becomes the Error state,
        // and no socket is opened.
        val request = runCatching { Request.Builder().url(url).build() }
            .getOrElse { _state.value = ConnectionState.Error(it.message ?: url); return }
        // Returns at once; the handshake continues in the background and reports through Listener.
        socket = client.newWebSocket(request, Listener())
    }

    fun disconnect() {
        pinger?.cancel()
        // Code 1000 is a normal close. socket is cleared before the close completes, so the later
        // onClosed for it does nothing.
        socket?.close(1000, null)
        socket = null
        _state.value = ConnectionState.Disconnected
        _devices.value = emptyList()
        _scanning.value = false
    }

    fun startScanning() {
        // Scanning is reset by ScanningFinished or by disconnect.
        if (_state.value != ConnectionState.Connected) return
        _scanning.value = true
        send("StartScanning")
    }

    /** One ScalarCmd (Vibrate, [level] in 0..1) per device with vibrators. */
    fun vibrate(level: Double) {
        if (_state.value != ConnectionState.Connected) return
        // Clamped, so 1.4 sends 1.0 and -0.2 sends 0.0.
        val v = level.coerceIn(0.0, 1.0)
        val msgs = JSONArray()
        _devices.value.filter { it.vibrators > 0 }.forEach { d ->
            val scalars = JSONArray()
            (vibeIndexes[d.index] ?: List(d.vibrators) { it }).forEach {
                scalars.put(JSONObject().put("Index", it).put("Scalar", v).put("ActuatorType", "Vibrate"))
            }
            // Each device gets its own ScalarCmd with its own id, all sent in one array frame.
            msgs.put(message("ScalarCmd", JSONObject().put("DeviceIndex", d.index).put("Scalars", scalars)))
        }
        // Nothing is sent when no device has a vibrator.
        if (msgs.length() > 0) socket?.send("$msgs")
    }

    fun stopAll() {
        if (_state.value == ConnectionState.Connected) send("StopAllDevices")
    }

    /**
     * Stamps the next id into body, which it mutates, and wraps it as {type: body}.
     */
    private fun message(type: String, body: JSONObject) = JSONObject().put(type, body.put("Id", ids.getAndIncrement()))

    /**
     * Sends a one-message array, the frame form this client uses throughout. It does nothing when
     * there is no socket.
     */
    private fun send(type: String, body: JSONObject = JSONObject()) = socket?.send("${JSONArray().put(message(type, body))}")

    /**
     * Reads a DeviceList or DeviceAdded entry. Vibrate features are indexed by their position in
     * the ScalarCmd array: [Vibrate, Rotate, Vibrate] gives [0, 2] and vibrators 2.
     */
    private fun device(o: JSONObject): ButtplugDevice {
        val index = o.getInt("DeviceIndex")
        val msgs = o.optJSONObject("DeviceMessages") ?: JSONObject()
        val scalars = msgs.optJSONArray("ScalarCmd") ?: JSONArray()
        val vib = (0 until scalars.length()).filter { scalars.getJSONObject(it).optString("ActuatorType") == "Vibrate" }
        // A device without Vibrate features leaves any earlier entry for its index in place.
        if (vib.isNotEmpty()) vibeIndexes[index] = vib
        return ButtplugDevice(index, o.optString("DeviceName"), vib.size)
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val info = JSONObject().put("ClientName", "VibePlayer").put("MessageVersion", 3)
            // Sent on the callback's socket rather than the field.
            webSocket.send("${JSONArray().put(message("RequestServerInfo", info))}")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Frames from a replaced socket are dropped.
            if (webSocket !== socket) return
            val arr = JSONArray(text)
            for (i in 0 until arr.length()) {
                val msg = arr.getJSONObject(i)
                // Each element is an object with one key naming the message type.
                val type = msg.keys().next()
                val body = msg.getJSONObject(type)
                // Unmatched types, such as Ok replies, have no effect. DeviceAdded replaces any
                // entry with the same index and appends the new one.
                when (type) {
                    "ServerInfo" -> {
                        // Connected comes only from ServerInfo, not from onOpen, so commands wait
                        // for the handshake.
                        _state.value = ConnectionState.Connected
                        send("RequestDeviceList")
                        // e.g. MaxPingTime 1000 pings every 500 ms. A value of 0 or an absent
                        // field starts no loop.
                        val max = body.optLong("MaxPingTime")
                        if (max > 0) pinger = scope.launch {
                            while (isActive) { delay(max / 2); send("Ping") }
                        }
                    }
                    "DeviceList" -> body.getJSONArray("Devices").let { a ->
                        _devices.value = List(a.length()) { device(a.getJSONObject(it)) }
                    }
                    "DeviceAdded" -> device(body).let { d -> _devices.update { l -> l.filter { it.index != d.index } + d } }
                    "DeviceRemoved" -> body.getInt("DeviceIndex").let { i -> _devices.update { l -> l.filter { it.index != i } } }
                    "ScanningFinished" -> _scanning.value = false
                    "Error" -> if (_state.value == ConnectionState.Connecting) {
                        // Only reached while Connecting; once Connected, server Error messages are
                        // ignored.
                        disconnect()
                        // Set after disconnect, which would otherwise leave Disconnected.
                        _state.value = ConnectionState.Error(body.optString("ErrorMessage"))
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Echoes the server's close code so the close handshake completes and onClosed
            // follows.
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A close of the current socket resets all state to Disconnected.
            if (webSocket === socket) disconnect()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (webSocket !== socket) return
            disconnect()
            // With no message, the state shows the exception's class name, e.g.
            // SocketTimeoutException.
            _state.value = ConnectionState.Error(t.message ?: t.javaClass.simpleName)
        }
    }
}
