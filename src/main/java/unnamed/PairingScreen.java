/*
 * Composable content lambda for a pairing screen, drawn as a column node from the given
 * PaddingValues. It shows status banners for a revoked or unpairing state and for pending uploads,
 * then a title and instructions. Next comes the code field with an error message taken from the
 * pairing result, a retry button for connection errors and the main pair button. Last is a
 * secondary field with a brake toggle. Each callback is remembered in the composer and rebuilt
 * only when a value it captures reports a change, so the order of every changed and
 * rememberedValue call must stay the same between compositions.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.InfoKt;
import androidx.compose.material.icons.filled.WarningKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Captures all the state it reads when constructed. The three Function3 arguments are the padding,
 * the Composer and the change-flag Integer, in that order.
 */
public final class PairingScreen implements Function3<Object, Object, Object, Object> {
    public final PairingState pairingState;
    public final PendingReadings pendingReadings;
    public final MutableState<String> codeState;
    public final boolean enabled;
    public final String tag;
    public final MutableState<Status> statusText;
    public final Function1<String, Unit> onSubmit;
    public final MutableState<String> hintState;
    public final Status banner;
    public final MutableState<Boolean> brakeState;
    public final Pairing pairing;

    public PairingScreen(PairingState pairingState, PendingReadings pendingReadings, Pairing pairing, MutableState<String> codeState, boolean enabled, String tag, MutableState<Status> statusText, Function1<String, Unit> onSubmit, MutableState<String> hintState, Status banner, MutableState<Boolean> brakeState) {
        this.pairingState = pairingState;
        this.pendingReadings = pendingReadings;
        this.pairing = pairing;
        this.codeState = codeState;
        this.enabled = enabled;
        this.tag = tag;
        this.statusText = statusText;
        this.onSubmit = onSubmit;
        this.hintState = hintState;
        this.banner = banner;
        this.brakeState = brakeState;
    }

    @Override
    public final Object invoke(Object ctx, Object composer, Object changed) {
        PaddingValues column = (PaddingValues) ctx;
        Composer comp = (Composer) composer;
        int flags = (Integer) changed;
        column.getClass();

        // When neither bit of 6 is set, column's change state is worked out here: 4 if comp.changed
        // reports a change, otherwise 2.
        if ((flags & 6) == 0) {
            // The values 2 and 4 mark the padding as unchanged or changed for the skip test below.
            // A caller that already set either bit keeps its own value.
            flags |= comp.changed(column) ? 4 : 2;
        }

        // When comp.shouldExecute returns false, the whole body is skipped and comp.skipToGroupEnd
        // runs instead.
        if (comp.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            Modifier padded = PairingFields.columnModifier(column, comp, 0);
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(PairingFields.columnSpacing(), Alignment.Companion.getStart(), comp, 0);
            int compositeKeyHash = Long.hashCode(comp.getCompositeKeyHashCode());
            CompositionLocalMap localMap = comp.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(comp, padded);
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            // Node setup must keep this order: start a reusable node, create it while inserting or
            // reuse the existing one, apply the four node properties, and close it with endNode at
            // the end of the body.
            comp.startReusableNode();
            if (comp.getInserting()) {
                comp.createNode(nodeFactory);
            } else {
                comp.useNode();
            }
            PairingFields.setNode(comp, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            PairingFields.setNode(comp, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Integer compositeKey = compositeKeyHash;
            PairingFields.setNode(comp, compositeKey, ComposeUiNode.Companion.getSetCompositeKeyHash());
            PairingFields.setNode(comp, materialized, ComposeUiNode.Companion.getSetModifier());

            // Revoked takes priority over unpairing. The empty replace group in the last branch
            // keeps a group present in every case.
            PairingState state = this.pairingState;
            boolean revoked = state.revoked;
            LinkStatus delayed = LinkStatus.Delayed;
            if (revoked) {
                comp.startReplaceGroup(-1085984023);
                ImageVector revokedIcon = WarningKt.getWarning(Icons.Filled.INSTANCE);
                PairingFields.statusBanner(LinkStatus.Offline, "Pairing revoked \u2014 pair this phone again", revokedIcon, null, comp, 54);
                comp.endReplaceGroup();
            } else if (state.unpairing) {
                comp.startReplaceGroup(-1085830790);
                PairingFields.statusBanner(delayed, "Unpairing \u2014 the website updates once this phone is online", InfoKt.getInfo(Icons.Filled.INSTANCE), null, comp, 54);
                comp.endReplaceGroup();
            } else {
                comp.startReplaceGroup(-1085694328);
                comp.endReplaceGroup();
            }

            // Title
            ProvidableCompositionLocal<Typography> typographyLocal = TypographyKt.getLocalTypography();
            PairingFields.pairText("Pair this phone", comp.consume(typographyLocal).getHeadlineMedium(), false, comp, 0);

            // Body text
            TextStyle bodyStyle = comp.consume(typographyLocal).getBodyLarge();
            PairingFields.pairText("Enter the 6-character pairing code from the Tracksy website.", bodyStyle, true, comp, 0);

            PendingReadings readings = this.pendingReadings;
            // Pending uploads block pairing. The banner asks the user to stop tracking while
            // tracking is on; otherwise it shows a wait message built by MathUtils.wrapInt from
            // the pending count.
            if (readings instanceof PendingUploads) {
                comp.startReplaceGroup(-1085312439);
                PairingFields.statusBanner(delayed, state.tracking ? "Stop tracking first" : MathUtils.wrapInt(((PendingUploads) readings).count, "Wait for ", " readings to upload"), InfoKt.getInfo(Icons.Filled.INSTANCE), null, comp, 6);
                comp.endReplaceGroup();
            } else {
                comp.startReplaceGroup(-1085067384);
                comp.endReplaceGroup();
            }

            Pairing result = this.pairing;
            PairingError error = result.getError();
            // Position of the error in the enum switch, -1 when there is none.
            int errorCase;
            if (error == null) {
                errorCase = -1;
            } else {
                errorCase = PairingErrorMappings.$SwitchMap$unnamed$PairingError[error.ordinal()];
            }
            String errorText;
            // Cases 1 to 3 each get a message, and case 4 gets none. Any other case calls
            // noWhenBranchMatched(), which throws.
            if (errorCase != -1) {
                if (errorCase == 1) {
                    errorText = "Code not valid or expired";
                } else if (errorCase == 2) {
                    Integer retryAfter = result.getRetryAfterSeconds();
                    // A missing retry delay falls back to 60 seconds in the message.
                    errorText = MathUtils.wrapInt(retryAfter != null ? retryAfter.intValue() : 60, "Too many attempts, try again in ", " s");
                } else if (errorCase == 3) {
                    errorText = "Couldn't save pairing on this phone";
                } else {
                    if (errorCase != 4) {
                        noWhenBranchMatched();
                        // Never reached, because noWhenBranchMatched always throws.
                        return null;
                    }
                    errorText = null;
                }
            } else {
                errorText = null;
            }

            MutableState<String> code = this.codeState;
            String codeValue = code.getValue();
            boolean codeChanged = comp.changed(code);
            Object codeSetter = comp.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Composer.Companion.getEmpty() marks a slot with nothing remembered yet. The setter
            // is therefore built on the first composition and rebuilt only when the code state
            // object changes.
            if (codeChanged || codeSetter == empty) {
                codeSetter = new StateSetter(code, (byte) 2);
                comp.updateRememberedValue(codeSetter);
            }
            Function1<String, Unit> onCodeChange = (StateSetter) codeSetter;

            boolean isEnabled = this.enabled;
            boolean enabledChanged = comp.changed(isEnabled);
            String pairTag = this.tag;
            // The non-short-circuit | makes every changed call run each time. Each call consumes
            // composer state, so skipping some would misalign the reads that follow.
            boolean inputsChanged = enabledChanged | comp.changed(pairTag) | comp.changedInstance(readings);
            MutableState<Status> status = this.statusText;
            boolean statusChanged = inputsChanged | comp.changed(status);
            Function1<String, Unit> submit = this.onSubmit;
            boolean submitChanged = statusChanged | comp.changed(submit) | comp.changed(code);
            Object submitAction = comp.rememberedValue();
            if (submitChanged || submitAction == empty) {
                // The trailing byte differs by call site: 0 for the code field, 1 for retry, 2 for
                // the button and 3 for the secondary field. All other inputs are the same.
                PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 0);
                comp.updateRememberedValue(action);
                submitAction = action;
            }
            PairingFields.codeField(codeValue, onCodeChange, errorText, (PairAction) submitAction, comp, 0);

            // The retry button appears only for a NoConnection error. Its remembered action lives
            // inside this replace group, so it exists only while the group is shown.
            if (result.getError() == PairingError.NoConnection) {
                comp.startReplaceGroup(-1084524016);
                boolean retryChanged = comp.changed(isEnabled) | comp.changed(pairTag) | comp.changedInstance(readings) | comp.changed(status) | comp.changed(submit) | comp.changed(code);
                Object retryAction = comp.rememberedValue();
                if (retryChanged || retryAction == empty) {
                    PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 1);
                    comp.updateRememberedValue(action);
                    retryAction = action;
                }
                PairingFields.retryButton((PairAction) retryAction, null, comp, 6);
                comp.endReplaceGroup();
            } else {
                comp.startReplaceGroup(-1084439448);
                comp.endReplaceGroup();
            }

            Modifier buttonModifier = PairingFields.buttonModifier();
            Shape buttonShape = RoundedCornerShapeKt.getCircleShape();
            boolean buttonChanged = comp.changed(isEnabled) | comp.changed(pairTag) | comp.changedInstance(readings) | comp.changed(status) | comp.changed(submit) | comp.changed(code);
            Object buttonAction = comp.rememberedValue();
            if (buttonChanged || buttonAction == empty) {
                buttonAction = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 2);
                comp.updateRememberedValue(buttonAction);
            }
            // The button content is a remembered composable lambda built from the pairing result.
            // The two trailing integers are passed through unchanged.
            ButtonKt.Button((PairAction) buttonAction, buttonModifier, isEnabled, buttonShape, null, null, null, null, null,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(-1029310966, true, new PairButtonContent(result, (byte) 4), comp, 54), comp, 805306416, 496);

            MutableState<String> hint = this.hintState;
            String hintValue = hint.getValue();
            boolean hintChanged = comp.changed(hint);
            Object hintSetter = comp.rememberedValue();
            if (hintChanged || hintSetter == empty) {
                hintSetter = new StateSetter(hint, (byte) 3);
                comp.updateRememberedValue(hintSetter);
            }
            Function1<String, Unit> onHintChange = (StateSetter) hintSetter;
            Status bannerStatus = this.banner;
            StatusFailure failure;
            // The secondary field gets a failure message only when banner is a StatusFailure; any
            // other status passes null.
            if (bannerStatus instanceof StatusFailure) {
                failure = (StatusFailure) bannerStatus;
            } else {
                failure = null;
            }
            String failureMessage = failure != null ? failure.message : null;
            MutableState<Boolean> brake = this.brakeState;
            boolean brakeValue = brake.getValue();
            boolean brakeChanged = comp.changed(brake);
            Object brakeToggle = comp.rememberedValue();
            // Like the setters, the toggle is rebuilt only when the brake state object changes or
            // on the first composition.
            if (brakeChanged || brakeToggle == empty) {
                brakeToggle = new StateToggle(brake, (byte) 4);
                comp.updateRememberedValue(brakeToggle);
            }
            Function0<Unit> onBrakeToggle = (StateToggle) brakeToggle;
            boolean secondaryChanged = comp.changed(isEnabled) | comp.changed(pairTag) | comp.changedInstance(readings) | comp.changed(status) | comp.changed(submit) | comp.changed(code);
            Object secondaryAction = comp.rememberedValue();
            if (secondaryChanged || secondaryAction == empty) {
                PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 3);
                comp.updateRememberedValue(action);
                secondaryAction = action;
            }
            PairingFields.secondaryField(hintValue, onHintChange, failureMessage, brakeValue, onBrakeToggle, (PairAction) secondaryAction, comp, 0);
            comp.endNode();
        } else {
            comp.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /** The outlined throw of a `when` that matched no branch. */
    private static void noWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
