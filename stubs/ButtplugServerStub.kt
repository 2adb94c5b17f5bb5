/*
 * A stand-in for the outside Buttplug-protocol server (the program that commands real devices), for tests and
 * local tries. It speaks the v3 JSON messages over a WebSocket on 127.0.0.1 and simulates vibrating devices,
 * recording the commands it receives. Run it alone (port 12345 unless given):
 *   mvn -q test-compile exec:java -Dexec.mainClass=ru.cyrera.vibeplayer.stubs.ButtplugServerStubKt \
 *       -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
package ru.cyrera.vibeplayer.stubs

import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class ButtplugServerStub(private val devices: List<String> = listOf("Sim Vibe A", "Sim Vibe B")) {
    private val server = MockWebServer()
    private val received = CopyOnWriteArrayList<JSONObject>()
    @Volatile private var found = false

    /** ScalarCmd / StopDeviceCmd / StopAllDevices messages received, oldest first, e.g. {"ScalarCmd":{...}}. */
    val commands: List<JSONObject> get() = received.toList()

    /** Listens on 127.0.0.1:[port] (0 = any free port); returns the ws:// address. */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(Session())
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "ws://127.0.0.1:${server.port}"
    }

    fun shutdown() = server.shutdown()

    private fun device(i: Int) = JSONObject().put("DeviceIndex", i).put("DeviceName", devices[i]).put(
        "DeviceMessages", JSONObject().put("StopDeviceCmd", JSONObject()).put("ScalarCmd", JSONArray().put(
            JSONObject().put("StepCount", 20).put("FeatureDescriptor", "Vibrator").put("ActuatorType", "Vibrate")))
    )

    private inner class Session : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val msgs = JSONArray(text)
            for (i in 0 until msgs.length()) {
                val msg = msgs.getJSONObject(i)
                val type = msg.keys().next()
                val id = msg.getJSONObject(type).optInt("Id")
                fun send(t: String, body: JSONObject = JSONObject(), msgId: Int = id) =
                    webSocket.send(JSONArray().put(JSONObject().put(t, body.put("Id", msgId))).toString())
                when (type) {
                    "RequestServerInfo" -> send("ServerInfo", JSONObject().put("ServerName", "Buttplug Server Stub")
                        .put("MessageVersion", 3).put("MaxPingTime", 0))
                    "StartScanning" -> {
                        send("Ok")
                        thread {   // devices "appear" a little later, as with a real scan
                            Thread.sleep(100)
                            found = true
                            devices.indices.forEach { send("DeviceAdded", device(it), 0) }
                            send("ScanningFinished", msgId = 0)
                        }
                    }
                    "StopScanning", "Ping" -> send("Ok")
                    "RequestDeviceList" -> send("DeviceList", JSONObject()
                        .put("Devices", JSONArray(if (found) devices.indices.map(::device) else emptyList())))
                    "ScalarCmd", "StopDeviceCmd", "StopAllDevices" -> {
                        received.add(msg)
                        send("Ok")
                    }
                    else -> send("Error", JSONObject().put("ErrorMessage", "Unknown message: $type").put("ErrorCode", 3))
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }
    }
}

fun main(args: Array<String>) {
    println(ButtplugServerStub().start(args.firstOrNull()?.toInt() ?: 12345))
    Thread.currentThread().join()
}
