package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import com.galdadex.telemetry.net.PairDevice;
import com.galdadex.telemetry.net.PairRequest;
import com.galdadex.telemetry.net.PairResponse;
import com.galdadex.telemetry.net.PairVehicle;
import com.galdadex.telemetry.telemetry.BootReceiver;

import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlinx.serialization.KSerializer;

/**
 * Variant 0 resumes telemetry after boot, variant 1 launches the upload jobs,
 * variant 2 pairs the device with the server.
 */
public final class TelemetryCoroutine extends SuspendBlock implements BinaryFunction {
    /**
     * Picks the behaviour in every method and decides how target, primary and secondary are cast.
     */
    public final byte variant;
    public Object target;
    public final Object primary;
    public final Object secondary;

    public TelemetryCoroutine(Object target, Object primary, Object secondary, Completion completion, byte variant) {
        super(2, completion);
        this.variant = variant;
        this.target = target;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * target stays null here. create sets it to the scope of each run.
     */
    public TelemetryCoroutine(RecordingSession recordingSession, UploadPolicy uploadPolicy, Completion completion) {
        super(2, completion);
        this.variant = 1;
        this.primary = recordingSession;
        this.secondary = uploadPolicy;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        UnitValue unit = UnitValue.INSTANCE;
        TaskScope scope = (TaskScope) first;
        Completion completion = (Completion) second;
        // Variant 0 always returns unit and drops the result of invokeSuspend. The other variants
        // pass that result on.
        switch (this.variant) {
            case 0:
                ((TelemetryCoroutine) create(completion, scope)).invokeSuspend(unit);
                return unit;
            case 1:
                return ((TelemetryCoroutine) create(completion, scope)).invokeSuspend(unit);
            default:
                return ((TelemetryCoroutine) create(completion, scope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        switch (this.variant) {
            case 0:
                return new TelemetryCoroutine((BootReceiver) this.target, (Context) this.primary, (BroadcastReceiver.PendingResult) this.secondary, completion, (byte) 0);
            case 1:
                TelemetryCoroutine telemetryCoroutine = new TelemetryCoroutine((RecordingSession) this.primary, (UploadPolicy) this.secondary, completion);
                telemetryCoroutine.target = value;
                return telemetryCoroutine;
            default:
                return new TelemetryCoroutine((ApiClient) this.target, (String) this.primary, (String) this.secondary, completion, (byte) 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.secondary;
                Context context = (Context) this.primary;
                ResultChecks.throwOnFailure(obj);
                // The finally block makes sure the pending broadcast result is finished on every
                // path, including exceptions.
                try {
                    AppModule appModule = AppModule.INSTANCE;
                    // Resumes only if collecting is on, revoked is off and a current service
                    // exists. Missing keys read as false.
                    boolean shouldResume = AppModule.preferences().prefs.getBoolean("collecting", false) && !AppModule.preferences().prefs.getBoolean("revoked", false) && AppModule.service().current() != null;
                    int receiverMarker = BootReceiver.marker;
                    boolean hasFineLocation = PermissionChecks.check(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
                    // Before API 29 background location is not a separate permission, so it counts
                    // as granted.
                    boolean hasBackgroundLocation = Build.VERSION.SDK_INT < 29 || PermissionChecks.check(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
                    BootDecision bootDecision = !shouldResume ? BootDecision.None : (hasFineLocation && hasBackgroundLocation) ? BootDecision.Start : BootDecision.AskToResume;
                    int ordinal = bootDecision.ordinal();
                    // Ordinal 0 does nothing. 1 starts the service and falls back if that fails. 2
                    // runs the fallback directly. Reordering BootDecision constants changes this
                    // mapping.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new UnexpectedKeyStateException();
                            }
                            RecordingFallback.run(context);
                        } else {
                            try {
                                ServiceStarter.startService(context, true);
                            } catch (CancellationException e) {
                                // Rethrown so that cancellation is not swallowed by the fallback
                                // catch below.
                                throw e;
                            } catch (Exception e) {
                                RecordingFallback.run(context);
                            }
                        }
                    }
                    return UnitValue.INSTANCE;
                } finally {
                    pendingResult.finish();
                }
            case 1:
                ResultChecks.throwOnFailure(obj);
                TaskScope taskScope = (TaskScope) this.target;
                RecordingSession recordingSession = (RecordingSession) this.primary;
                UploadPolicy uploadPolicy = (UploadPolicy) this.secondary;
                ClientLog clientLog = new ClientLog(recordingSession, uploadPolicy, null, (byte) 1);
                StartMode startMode = StartMode.UNDISPATCHED;
                // Starts two jobs undispatched in the same scope. Only the second job is returned.
                TaskLauncher.launch(taskScope, null, startMode, clientLog, 1);
                return TaskLauncher.launch(taskScope, null, startMode, new ClientLog(recordingSession, uploadPolicy, null, (byte) 2), 1);
            default:
                ResultChecks.throwOnFailure(obj);
                try {
                    DeviceIdentity deviceIdentity = AppModule.identity;
                    PairDevice pairDevice = new PairDevice(deviceIdentity.name, deviceIdentity.id);
                    Codec codec = ApiClient.codec;
                    // Locale.ROOT keeps the uppercased code the same on every device locale.
                    PairRequest pairRequest = new PairRequest(StringUtil.trim((String) this.primary).toString().toUpperCase(Locale.ROOT), pairDevice);
                    CodecModule format = codec.format;
                    String requestBody = codec.encode((KSerializer) PairRequest.Companion.serializer(), pairRequest);
                    ApiClient apiClient = (ApiClient) this.target;
                    NetClient client = apiClient.client;
                    String baseUrl = (String) this.secondary;
                    // A null base URL falls back to the client's provider.
                    NetRequest request = ApiClient.buildRequest(baseUrl == null ? (String) apiClient.baseUrlProvider.get() : baseUrl, "/api/device/pair", requestBody, null, "POST");
                    NetResponse response = new HttpCall(client, request).execute();
                    Object pairResult;
                    try {
                        int code = response.code;
                        // 200 decodes the body. 422 maps to Unprocessable and 429 to RateLimited.
                        // Any other status becomes an "HTTP <code>" error.
                        if (code != 200) {
                            if (code != 422) {
                                if (code != 429) {
                                    pairResult = new ErrorResult("HTTP " + code);
                                } else {
                                    Integer retryAfter = null;
                                    String header = response.headers.get("Retry-After");
                                    if (header != null) {
                                        // An absent or non-numeric Retry-After header gives a null
                                        // delay.
                                        retryAfter = NumberParse.toIntOrNull(StringUtil.trim(header).toString());
                                    }
                                    pairResult = new RateLimited(retryAfter);
                                }
                            } else {
                                pairResult = Unprocessable.INSTANCE;
                            }
                        } else {
                            PairResponse pairResponse = (PairResponse) codec.decode(response.body.readString(), (KSerializer) PairResponse.Companion.serializer());
                            PairVehicle vehicle = pairResponse.vehicle;
                            pairResult = new PairSuccess(pairResponse.credential, vehicle.uuid, vehicle.name);
                        }
                    } catch (Throwable th) {
                        // close the response, keeping the original failure as the cause
                        Closeables.closeSuppressed(response, th);
                        throw th;
                    }
                    // Closed only on the success path; the failure path closes it in the catch
                    // above.
                    response.close();
                    return pairResult;
                } catch (CancellationException e) {
                    // Cancellation propagates. Other failures, including decode errors, become an
                    // ErrorResult carrying the exception's simple class name.
                    throw e;
                } catch (Exception e) {
                    return new ErrorResult(e.getClass().getSimpleName());
                }
        }
    }
}
