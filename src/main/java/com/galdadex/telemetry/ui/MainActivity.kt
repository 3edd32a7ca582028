package com.galdadex.telemetry.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.galdadex.telemetry.telemetry.TelemetryService
import kotlinx.coroutines.launch
import unnamed.ContentSection
import unnamed.FormState
import unnamed.Installer
import unnamed.MainUiState
import unnamed.MainViewModel
import unnamed.PairingScreen
import unnamed.PendingUploads
import unnamed.Reader
import unnamed.SectionContext
import unnamed.Status
import unnamed.StatusOk
import unnamed.TaskHost
import unnamed.Writer

/** The app's one screen: pairing while unpaired or revoked, the tracking state otherwise. */
class MainActivity : ComponentActivity() {
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Scaffold { padding -> Screen(padding) }
            }
        }
    }

    /** The service may add the camera type only while the app is visible, so each showing re-promotes it. */
    override fun onStart() {
        super.onStart()
        refreshForeground()
    }

    private fun refreshForeground() {
        try {
            startService(serviceIntent("com.galdadex.telemetry.action.REFRESH_FOREGROUND"))
        } catch (_: IllegalStateException) {
            // Not allowed from the background; the next showing tries again.
        }
    }

    private fun startTracking() {
        ContextCompat.startForegroundService(this, serviceIntent("com.galdadex.telemetry.action.START"))
    }

    private fun serviceIntent(action: String) = Intent(this, TelemetryService::class.java).setAction(action)

    @Composable
    private fun Screen(padding: PaddingValues) {
        val state by viewModel.state.collectAsState()
        // A completed pairing starts tracking.
        LaunchedEffect(Unit) { viewModel.commands.collect { startTracking() } }
        Installer.install(
            { state.paired },
            Reader { viewModel.state.value.missingPermissions },
            Writer { if (it[Manifest.permission.CAMERA] == true) refreshForeground() },
            remember { TaskHost() },
            currentComposer,
            0,
        )
        when {
            state.loading -> Unit
            !state.paired || state.revoked -> PairingPage(state, padding)
            else -> remember { ContentSection() }.render(
                SectionContext(state, padding, viewModel::stopTelemetry, ::startTracking),
                currentComposer,
                0,
            )
        }
    }

    @Composable
    private fun PairingPage(state: MainUiState, padding: PaddingValues) {
        val pairing by viewModel.pairing.collectAsState()
        val code = remember { mutableStateOf(state.form.code) }
        val name = remember { mutableStateOf(state.form.name ?: state.displayName) }
        val brake = remember { mutableStateOf(state.form.brake ?: state.brake) }
        val status = remember { mutableStateOf<Status>(StatusOk) }
        // The form lives in the view model too, so it outlives a recreated activity.
        LaunchedEffect(Unit) {
            snapshotFlow { FormState(code.value, name.value, brake.value) }.collect { viewModel.updateState(it) }
        }
        val readings = state.pendingReadings
        // In the view model's scope: the page leaves the screen as soon as the pairing is saved, which must not
        // cancel the rest (the start of tracking).
        val submit: (String) -> Unit = { c -> viewModel.viewModelScope.launch { viewModel.savePairing(c, name.value.trim(), brake.value) } }
        PairingScreen(
            state.pairingState,
            readings,
            pairing,
            code,
            !pairing.isLoading && code.value.trim().length == 6 && readings !is PendingUploads,
            name.value,
            status,
            submit,
            name,
            status.value,
            brake,
        ).invoke(padding, currentComposer, 0)
    }
}
