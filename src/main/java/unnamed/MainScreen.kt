/*
 * Compose UI for a paired phone. mainState lays out status lines, a per-second freshness strip and
 * the tracking buttons from a SectionContext. askPermissions asks for the missing runtime
 * permissions through a TaskHost, and runTask runs a Handle as a keyed effect. Data comes in
 * through MainUiState; actions go out through the context's lambdas and the Writer.
 */
@file:JvmName("MainScreen")

package unnamed

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** What the main screen of a paired phone needs: its state, the Scaffold padding and the two controls. */
data class SectionContext(
    val state: MainUiState,
    val padding: PaddingValues,
    val stopTelemetry: () -> Unit,
    val startTracking: () -> Unit,
)

/** A task [TaskHost] runs on the main thread. */
fun interface Handle {
    fun run()
}

/** Reads the runtime permissions still missing. */
fun interface Reader {
    fun read(): List<String>
}

/** Takes the answer to a permission request (permission to granted). */
fun interface Writer {
    fun write(results: Map<String, Boolean>)
}

/**
 * The first padding applies the Scaffold insets outside the scroll area; the 24 dp padding sits
 * inside the scrolled content.
 */
@Composable
fun mainState(context: SectionContext) {
    val state = context.state
    val colors = MaterialTheme.colorScheme
    Column(
        Modifier.fillMaxSize().padding(context.padding).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(state.vehicleName ?: "Paired", style = MaterialTheme.typography.headlineMedium)
        Text(
            when {
                // running is tested first, so recording shows only while tracking is on.
                !state.running -> "Tracking off"
                state.recording -> "Tracking on \u2014 recording"
                else -> "Tracking on"
            },
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            when {
                !state.locationEnabled -> "Location is off"
                // Only an explicit true counts as a fix, so a null gpsFix reads as no fix; missing
                // satellites show as 0.
                state.gpsFix == true -> "GPS fix \u00b7 ${state.satellites ?: 0} satellites"
                else -> "No GPS fix \u00b7 ${state.satellites ?: 0} satellites"
            },
        )
        state.lastError?.let { Text("Last error: $it", color = colors.error) }
        // When there is no queue count, the stored reading count is shown instead.
        Text("Queued uploads: ${state.queuedUploads ?: state.readingCount}")
        // Elapsed ms are clamped at zero, then integer-divided: now 125400 and lastUpload 120000
        // give "5 s ago"; a lastUpload after now shows 0 s.
        Text("Last upload: " + (state.lastUpload?.let { "${(state.now - it).coerceAtLeast(0) / 1000} s ago" } ?: "never"))
        Text("Readings stored: ${state.readingCount}")
        freshnessStrip(state)
        if (!state.running) {
            Button(context.startTracking, Modifier.fillMaxWidth().height(56.dp)) { Text("Start tracking") }
        }
        OutlinedButton(context.stopTelemetry, Modifier.fillMaxWidth()) { Text("Stop tracking and unpair") }
    }
}

/** One bar per second of the last ten minutes: how old the last fix was at that second. */
@Composable
fun freshnessStrip(state: MainUiState) {
    val levels = remember { mutableStateOf<List<Any>>(emptyList()) }
    val lastFix = remember { mutableStateOf<Long?>(null) }
    val clock = remember { mutableStateOf(0L) }
    // lastFix and clock are refreshed after every composition without restarting the effect, which
    // is keyed only on running.
    SideEffect {
        lastFix.value = state.lastFixAt
        clock.value = state.now
    }
    LaunchedEffect(state.running) { runCounter(levels, state.running, lastFix, clock) }
    Canvas(Modifier.fillMaxWidth().height(16.dp)) {
        // 600 equal slots, one per second of ten minutes; at 1200 px wide each bar is 2 px.
        val width = size.width / 600
        levels.value.forEachIndexed { i, level ->
            val color = when (level) {
                // Any level other than Green or Yellow is drawn red.
                ColorLevel.Green -> Color(0xFF2E7D32)
                ColorLevel.Yellow -> Color(0xFFF9A825)
                else -> Color(0xFFC62828)
            }
            drawRect(color, Offset(i * width, 0f), Size(width, size.height))
        }
    }
}

@Composable
fun askPermissions(source: () -> Boolean, reader: Reader, writer: Writer, host: TaskHost) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { writer.write(it) }
    // source is read during composition, and the task lambda captures this value.
    val ask = source()
    // Per Installer, host runs this once per value of source. The lambda does nothing while ask is
    // false or no permission is missing.
    host.install(
        { if (ask) reader.read().takeIf { it.isNotEmpty() }?.let { launcher.launch(it.toTypedArray()) } },
        ask,
        Unit,
        currentComposer,
        0,
    )
}

@Composable
fun runTask(handle: Handle, key1: Any?, key2: Any?) {
    // A change in key1 or key2 cancels the running effect and starts it again.
    LaunchedEffect(key1, key2) { handle.run() }
}
