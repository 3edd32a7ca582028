package com.galdadex.telemetry

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Application
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.galdadex.telemetry.telemetry.TelemetryService
import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.CapturerObserver
import org.webrtc.VideoFrame
import unnamed.AppContainer
import unnamed.CallbackAdapter
import unnamed.CameraPermissionController
import unnamed.CameraSettings
import unnamed.CameraStreamController
import unnamed.ConnectionStateFlow
import unnamed.StreamResult
import unnamed.UsbVideoCapturer
import unnamed.WhipClient
import unnamed.toCameraSettings

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    @After
    fun reset() = TestApp.reset()

    private lateinit var app: Application
    private val serverUrl get() = app.getSharedPreferences("galdadex_state", 0).getString("server_url", null)

    private fun addCamera(id: String, facing: Int) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }

    private fun usb(name: String, product: String?, interfaceClass: Int = 14): UsbDevice {
        val config = UsbConfiguration(1, "c", 0, 0).apply { setInterfaces(arrayOf(UsbInterface(0, 0, "i", interfaceClass, 1, 0))) }
        val device = UsbDevice.Builder(name, 0x046d, 0x0825, 0xef, 2, 1, "Maker", product, "1.0", arrayOf(config), null,
            false, false, false, false, false).build(IUsbSerialReader.Default())
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        return device
    }

    private fun command(uuid: String, token: String) = linkedMapOf<String, Any>("whip_url" to "$serverUrl/whip/$uuid",
        "token" to token, "width" to 1280, "height" to 720, "fps" to 30, "max_bitrate" to 2_000_000)

    private fun service(action: String?) = Robolectric.buildService(TelemetryService::class.java).create().get().apply {
        action?.let { onStartCommand(Intent(app, TelemetryService::class.java).setAction(it), 0, 1) }
    }

    @Test
    fun videoCommandInTheUploadAnswerStreamsTheCameraToTheVideoServer() {
        val backend = TestApp.backend()
        app = TestApp.app()
        val uuid = TestApp.pair(backend)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA)
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        backend.vehicles[uuid]!!.video = command(uuid, "video-token")
        val states = Collections.synchronizedList(ArrayList<String>())
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            AppContainer.videoReport.collect { report -> report?.let { states += it.state } }
        }

        // The service's upload loop flushes, the answer's video command binds the camera, the offer goes out.
        val service = service("com.galdadex.telemetry.action.START")
        TestApp.await { backend.whipSessions.isNotEmpty() }
        assertEquals("video-token", AppContainer.videoCommand.replayCache.last()!!.token)
        TestApp.await { AppContainer.videoReport.value?.state == "Live" }
        assertTrue(service.captureController.state.isActive.value)
        assertEquals("camera2:0", AppContainer.videoReport.value!!.camera)

        // With the answer applied the session follows the server's camera choice (no new offer).
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT)
        backend.vehicles[uuid]!!.video = command(uuid, "video-token") + ("camera" to "camera2:1")
        runBlocking { AppContainer.uploader.flushWithRetry(true, 1) }
        TestApp.await { AppContainer.videoReport.value?.camera == "camera2:1" }
        assertEquals(1, backend.whipSessions.size)

        // Stopping tracking unbinds: the session is deleted on the server and the stream is idle.
        service.onStartCommand(Intent(app, TelemetryService::class.java).setAction("com.galdadex.telemetry.action.STOP"), 0, 2)
        TestApp.await { backend.whipSessions.isEmpty() && AppContainer.videoReport.value?.state == "Idle" }
        // An answer the phone could not apply would have ended the stream with an error.
        assertFalse(states.toString(), "Error" in states)
        watch.cancel()
        backend.stop()
    }

    @Test
    fun permissionUnknownCameraRefusedTokenAndUnbind() {
        val backend = TestApp.backend()
        app = TestApp.app()
        val uuid = backend.issueCode("Car")["uuid"] as String
        backend.vehicles[uuid]!!.video = command(uuid, "right")
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT)
        val service = service(null).apply { cameraForeground = true }
        val capture = service.captureController
        val settings = CameraSettings(null, "$serverUrl/whip/$uuid", "right", 1280, 720, 30, 2_000_000)
        fun expect(settings: CameraSettings?, state: String, message: String? = null) {
            capture.bind(null)
            capture.bind(settings)
            TestApp.await { AppContainer.videoReport.value?.let { it.state == state && it.message == message } == true }
        }

        expect(settings, "PermissionNeeded")
        shadowOf(app).grantPermissions(CAMERA)
        expect(settings.copy(camera = "camera2:9"), "NoCamera")
        expect(settings.copy(streamKey = "wrong"), "Error", "The video server refused the phone")
        expect(null, "Idle")
        assertFalse(capture.state.isActive.value)
        backend.stop()
    }

    @Test
    fun refusedStreamIsNeverLiveBacksOffAndRetriesWhileAnswersRepeatTheCommand() {
        val backend = TestApp.backend()
        app = TestApp.app()
        val uuid = TestApp.pair(backend)
        shadowOf(app).grantPermissions(CAMERA)
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        // The video server knows no vehicle "gone", so it refuses every offer.
        backend.vehicles[uuid]!!.video = command("gone", "video-token")
        val scope = TestScope()
        val time = scope.testScheduler
        val stream = CameraStreamController(CameraPermissionController(app, WhipClient(OkHttpClient()), { true }), scope, time::currentTime)
        val states = ArrayList<ConnectionStateFlow>()
        val starts = ArrayList<Long>()
        scope.launch { stream.state.collect { states += it.state; if (it.state == ConnectionStateFlow.Starting) starts += time.currentTime } }
        // As the service's capture loop: every command an upload answer carries binds the camera.
        scope.launch { AppContainer.videoCommand.collect { stream.setConnection(it?.toCameraSettings()) } }
        fun upload() = runBlocking { AppContainer.uploader.flushWithRetry(true, 1) }.also { time.runCurrent() }

        // One answer with the same command per attempt keeps it retrying past the minute.
        for (wait in longArrayOf(0, 1_000, 2_000, 4_000, 8_000, 10_000, 10_000, 10_000, 10_000, 10_000)) {
            time.advanceTimeBy(wait)
            time.runCurrent()
            upload()
            TestApp.await { time.runCurrent(); stream.state.value.state == ConnectionStateFlow.Error }
        }
        assertEquals(listOf(1_000L, 2_000, 4_000, 8_000, 10_000, 10_000, 10_000, 10_000, 10_000), starts.zipWithNext { a, b -> b - a })
        assertFalse(states.toString(), ConnectionStateFlow.Live in states)

        // Once the answers carry no command, it goes idle and tries no more.
        backend.vehicles[uuid]!!.video = null
        upload()
        time.advanceTimeBy(60_000)
        assertEquals(ConnectionStateFlow.Idle, stream.state.value.state)
        assertEquals(10, starts.size)
        backend.stop()
    }

    @Test
    fun twoUsbVideoDevicesGiveTwoLabelledEntries() {
        app = TestApp.app()
        usb("/dev/bus/usb/001/002", "HD  Webcam\tC270")
        usb("/dev/bus/usb/001/003", null)
        usb("/dev/bus/usb/001/004", "Stick", interfaceClass = 8)
        assertEquals(
            listOf("usb:046d:0825" to "USB camera (HD Webcam C270)", "usb:046d:0825#2" to "USB camera 2"),
            AppContainer.scanner.cameras().map { it.id to it.name }
        )
    }

    @Test
    fun usbFormatIsTheNearestSizeAtTheHighestAllowedRate() {
        app = TestApp.app()
        val device = usb("/dev/bus/usb/001/002", "Cam")
        // The stand-in camera offers MJPEG 1280x720 and 640x480 at 30 and 15 fps, and YUY2 640x480.
        for ((request, expected) in listOf(intArrayOf(800, 600, 20) to "640x480 7 15", intArrayOf(1280, 720, 60) to "1280x720 7 30")) {
            val started = CompletableDeferred<Unit>()
            val ended = CompletableDeferred<StreamResult>()
            val capturer = UsbVideoCapturer(device, CallbackAdapter(started, ended))
            capturer.initialize(null, app, object : CapturerObserver {
                override fun onCapturerStarted(success: Boolean) {}
                override fun onCapturerStopped() {}
                override fun onFrameCaptured(frame: VideoFrame) {}
            })
            capturer.startCapture(request[0], request[1], request[2])
            TestApp.await { started.isCompleted || ended.isCompleted }
            val size = capturer.camera.previewSize
            assertEquals(ended.toString(), expected, "${size.width}x${size.height} ${size.type} ${size.fps}")
            capturer.stopCapture()
        }
    }
}
