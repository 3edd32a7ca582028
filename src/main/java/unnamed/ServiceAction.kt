/*
 * A FlowCollector whose emit reads target as a different class for each type. The types start
 * stylus handwriting, track active interactions in a snapshot list, launch a pairing-store
 * refresh, forward a flag, write a float state, or reconcile the telemetry service's location mode
 * with each session value. The last branch increments a request id before each new location
 * request and hands it to the callbacks and the failure handler. It then updates shared app state
 * and the notification, and always republishes status and details. The helper classes below supply
 * the input method manager, the flag value and the refresh work.
 */
package unnamed

import android.os.Build
import android.view.View
import com.galdadex.telemetry.telemetry.TelemetryService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

class ServiceAction(
    private val target: Any?,
    private val type: Byte
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (type.toInt()) {
            0 -> {
                val inputView = target as PlatformBinding
                // startStylusHandwriting exists only from API 34, so on lower levels this branch
                // does nothing.
                if (android.os.Build.VERSION.SDK_INT >= 34) {
                    inputView.inputMethodManager().startStylusHandwriting(inputView.view as View)
                }
            }
            1 -> {
                // An end event whose start event is not in the list leaves the list unchanged,
                // because remove then just returns false.
                val list = target as SnapshotStateList<Interaction>
                // Add events insert the event itself; end events remove the event they end. Any
                // other type is ignored.
                when (val event = value as Interaction) {
                    is HoverInteraction.Enter -> list.add(event)
                    is HoverInteraction.Exit -> list.remove(event.enter)
                    is FocusInteraction.Focus -> list.add(event)
                    is FocusInteraction.Unfocus -> list.remove(event.focus)
                    is PressInteraction.Press -> list.add(event)
                    is PressInteraction.Release -> list.remove(event.press)
                    is PressInteraction.Cancel -> list.remove(event.press)
                }
            }
            2 -> {
                val scope = target as MainViewModel
                val job = scope.viewModelScope
                // The refresh runs on the I/O dispatcher in the view model's scope, and the
                // received value is not used.
                job.launch(Dispatchers.IO) { ViewModelTask(scope, 2).invoke(this) }
            }
            3 -> {
                // Forwards the flag of each value to the wrapped collector.
                @Suppress("UNCHECKED_CAST")
                val collector = target as FlowCollector<Any?>
                collector.emit((value as FlagState).enabled)
            }
            4 -> {
                // Any Number is accepted and narrowed, so a Double 0.75 is stored as 0.75f.
                val progress = (value as Number).toFloat()
                (target as MutableFloatState).floatValue = progress
            }
            else -> {
                // A null value counts as not active, so isBetter is false.
                val location = value as SessionState?
                val itv = target as TelemetryService
                val isBetter = location != null && location.active
                // Example: if fastMode is true and an inactive session arrives, isBetter is false,
                // so the mode switches. A repeat of the already applied flag skips to the
                // publishing below.
                if (!itv.stopped && (!itv.modeApplied || isBetter != itv.fastMode)) {
                    // Kept so that a switch away from fast mode knows to reset the shared state
                    // below.
                    val wasPrecise = itv.fastMode
                    itv.fastMode = isBetter
                    itv.modeApplied = true
                    // The id is incremented before the callbacks are built, so each request
                    // carries a fresh token.
                    val locToken = ++itv.locationRequestId
                    try {
                        val source = AppServices.locationSource
                        // The fast mode requests a minimum interval of 2000, and the slow mode
                        // 30000.
                        val minInterval = if (isBetter) 2000L else 30000L
                        val listener = LocationUpdateHandler(itv, isBetter)
                        val onError = LocationRequestCallback(0, locToken, itv)
                        val stopLocation = LocationRequestCallback(itv, locToken)
                        source.requestUpdates(minInterval, listener, onError, stopLocation)
                    } catch (ex: SecurityException) {
                        // Denied permission does not end the branch: the token goes to the failure
                        // handler, and the state updates below still run.
                        itv.onLocationRequestFailed(locToken)
                    }
                    // stopped is read again after the request, so a stop that happened during it
                    // skips the state changes.
                    if (!itv.stopped) {
                        if (isBetter) {
                            val v = AppServices.state
                            v.highRate.value = true
                            itv.idleInfo = null
                            itv.publishStatus(itv.status)
                        } else if (wasPrecise) {
                            val state = AppServices.state
                            state.highRate.value = false
                            state.lastSample.value = null
                            AppServices.settings().prefs.getString("vehicle_name", null)
                            ServiceNotifications.show(itv, 1, ServiceNotifications.build(itv))
                        }
                    }
                }
                // These run for every value, even when no mode changed or the service is stopped.
                itv.publishStatus(itv.status)
                itv.detailsPublisher.value.publish(location?.details)
            }
        }
    }
}

/** A text field's view and its input method manager, for the stylus handwriting trigger. */
class PlatformBinding(val view: View) {
    /**
     * The manager is looked up once on first use, and the !! throws if getSystemService returns
     * null.
     */
    private val imm by lazy { view.context.getSystemService(InputMethodManager::class.java)!! }

    fun inputMethodManager(): InputMethodManager = imm
}

/** A switch value, of which only [enabled] is forwarded. */
data class FlagState(val enabled: Boolean)

/** The view model's background work: reload the pairing store. */
class ViewModelTask(private val vm: MainViewModel, private val kind: Int) {
    suspend fun invoke(scope: CoroutineScope) {
        AppServices.pairingStore.refresh()
    }
}
