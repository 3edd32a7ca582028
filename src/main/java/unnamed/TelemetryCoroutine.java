/*
 * Holds one of two coroutine bodies, chosen by the variant byte, with three untyped captured
 * fields that are cast back to match the variant. invoke makes a fresh copy through create and
 * runs its invokeSuspend at once. The boot body reads settings and permissions, then starts the
 * service or posts a notification, and always finishes the broadcast. The pairing body sends a
 * blocking HTTP POST and maps the status code to a result object. Neither body returns a
 * suspension marker.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galdadex.telemetry.net.PairDevice;
import com.galdadex.telemetry.net.PairRequest;
import com.galdadex.telemetry.net.PairResponse;
import com.galdadex.telemetry.net.PairVehicle;
import com.galdadex.telemetry.telemetry.BootReceiver;

import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.KSerializer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Variant 0 resumes telemetry after boot,
 * variant 2 pairs the device with the server.
 */
public final class TelemetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks both the casts in create and the body in invokeSuspend; create keeps 0 as 0 and turns
     * any other value into 2.
     */
    public final byte variant;
    public Object target;
    public final Object primary;
    public final Object secondary;

    public TelemetryCoroutine(Object target, Object primary, Object secondary, Continuation completion, byte variant) {
        // Arity 2 matches Function2; completion is the caller's continuation.
        super(2, completion);
        this.variant = variant;
        this.target = target;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) first;
        Continuation completion = (Continuation) second;
        switch (this.variant) {
            // Variant 0 discards the body's value and returns Unit; other variants return the
            // pairing result object.
            case 0:
                ((TelemetryCoroutine) create(scope, completion)).invokeSuspend(unit);
                return unit;
            default:
                return ((TelemetryCoroutine) create(scope, completion)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.variant) {
            case 0:
                // The value argument (the scope) is ignored; only the captured fields and
                // completion carry over.
                return new TelemetryCoroutine((BootReceiver) this.target, (Context) this.primary, (BroadcastReceiver.PendingResult) this.secondary, completion, (byte) 0);
            default:
                // If the fields do not hold RemoteApi, String and String here, the casts throw
                // ClassCastException.
                return new TelemetryCoroutine((RemoteApi) this.target, (String) this.primary, (String) this.secondary, completion, (byte) 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.secondary;
                Context context = (Context) this.primary;
                // A failed resume value is rethrown here, before any work or the finally block
                // runs.
                ResultKt.throwOnFailure(obj);
                try {
                    // Resumes only if collecting is on, revoked is off and a pairing still
                    // exists. Missing keys read as false.
                    boolean shouldResume = AppContainer.settings().prefs.getBoolean("collecting", false) && !AppContainer.settings().prefs.getBoolean("revoked", false) && AppContainer.pairingStore.current() != null;
                    boolean hasFineLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
                    // Below API 29 the background-location check counts as granted, so only fine
                    // location decides.
                    boolean hasBackgroundLocation = Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
                    BootDecision bootDecision = !shouldResume ? BootDecision.None : (hasFineLocation && hasBackgroundLocation) ? BootDecision.Start : BootDecision.AskToResume;
                    int ordinal = bootDecision.ordinal();
                    // Ordinal 0 does nothing, 1 starts the service, 2 posts the stopped
                    // notification, and any other value throws.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            ServiceNotifications.notifyStopped(context);
                        } else {
                            try {
                                ServiceStarter.startService(context, true);
                            } catch (CancellationException e) {
                                throw e;
                            } catch (Exception e) {
                                ServiceNotifications.notifyStopped(context);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                } finally {
                    // Runs on every exit after throwOnFailure, including thrown exceptions, so the
                    // broadcast's pending result is always finished.
                    pendingResult.finish();
                }
            default:
                ResultKt.throwOnFailure(obj);
                try {
                    DeviceIdentity deviceIdentity = AppContainer.getIdentity();
                    PairDevice pairDevice = new PairDevice(deviceIdentity.name, deviceIdentity.id);
                    Codec codec = RemoteApi.codec;
                    // The pairing code is trimmed and uppercased with Locale.ROOT, so " ab12c " is
                    // sent as "AB12C" whatever the device locale.
                    PairRequest pairRequest = new PairRequest(StringsKt.trim((String) this.primary).toString().toUpperCase(Locale.ROOT), pairDevice);
                    String requestBody = codec.encode((KSerializer) PairRequest.Companion.serializer(), pairRequest);
                    RemoteApi apiClient = (RemoteApi) this.target;
                    OkHttpClient client = apiClient.client;
                    String baseUrl = (String) this.secondary;
                    // A null secondary means no override, so baseUrlProvider is called for each
                    // request.
                    Request request = RemoteApi.buildRequest(baseUrl == null ? (String) apiClient.baseUrlProvider.invoke() : baseUrl, RemoteApi.PAIR_PATH, requestBody, null, "POST");
                    // execute blocks the calling thread until the response headers arrive or an
                    // I/O exception is thrown.
                    Response response = client.newCall(request).execute();
                    Object pairResult;
                    try {
                        int code = response.code();
                        // 200 decodes the body. 422 maps to PairInvalidCode and 429 to PairRateLimited.
                        // Any other status becomes an "HTTP <code>" error.
                        if (code != 200) {
                            if (code != 422) {
                                if (code != 429) {
                                    pairResult = new PairNetworkError("HTTP " + code);
                                } else {
                                    Integer retryAfter = null;
                                    String header = response.header("Retry-After");
                                    if (header != null) {
                                        // A trimmed header such as " 120 " gives 120. A missing or
                                        // non-integer header gives null, and the result is still
                                        // PairRateLimited.
                                        retryAfter = StringsKt.toIntOrNull(StringsKt.trim(header).toString());
                                    }
                                    pairResult = new PairRateLimited(retryAfter);
                                }
                            } else {
                                pairResult = PairInvalidCode.INSTANCE;
                            }
                        } else {
                            // A decode exception here passes through the inner catch, which closes
                            // the response, and then reaches the outer handler.
                            PairResponse pairResponse = (PairResponse) codec.decode(response.body().string(), (KSerializer) PairResponse.Companion.serializer());
                            PairVehicle vehicle = pairResponse.vehicle;
                            pairResult = new PairSuccess(pairResponse.credential, vehicle.uuid, vehicle.name);
                        }
                    } catch (Throwable th) {
                        // close the response, keeping the original failure as the cause
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    // Closes the response on the normal path; the inner catch handles closing when
                    // an exception is thrown.
                    response.close();
                    return pairResult;
                } catch (CancellationException e) {
                    // Cancellation propagates. Other failures, including decode errors, become an
                    // PairNetworkError carrying the exception's simple class name.
                    throw e;
                } catch (Exception e) {
                    // The name comes from the exception's runtime class, so a plain
                    // java.io.IOException from execute yields PairNetworkError("IOException").
                    // Errors are not Exceptions and escape both handlers.
                    return new PairNetworkError(e.getClass().getSimpleName());
                }
        }
    }
}
