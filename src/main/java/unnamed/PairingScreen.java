package unnamed;

/**
 * Pairing screen content: status banners, title, instructions, the code field with its error, a
 * retry button, the pair button and a secondary field. Each callback is cached in a composer slot
 * and rebuilt only when something it captures changes.
 */
public final class PairingScreen implements nd0 {
    public final PairingState pairingState;
    public final ConnState pendingReadings;
    public final x21 codeState;
    public final boolean enabled;
    public final String tag;
    public final x21 statusText;
    public final id0 onSubmit;
    public final x21 hintState;
    public final Status banner;
    public final x21 busyState;
    public final CodeResult connection;

    public PairingScreen(PairingState pairingState, ConnState pendingReadings, CodeResult connection, x21 codeState, boolean enabled, String tag, x21 statusText, id0 onSubmit, x21 hintState, Status banner, x21 busyState) {
        this.pairingState = pairingState;
        this.pendingReadings = pendingReadings;
        this.connection = connection;
        this.codeState = codeState;
        this.enabled = enabled;
        this.tag = tag;
        this.statusText = statusText;
        this.onSubmit = onSubmit;
        this.hintState = hintState;
        this.banner = banner;
        this.busyState = busyState;
    }

    @Override
    public final Object g(Object ctx, Object composer, Object changed) {
        ja1 column = (ja1) ctx;
        ge0 comp = (ge0) composer;
        int flags = (Integer) changed;
        column.getClass();

        // When neither bit of 6 is set, column's change state is worked out here: 4 if comp.f
        // reports a change, otherwise 2.
        if ((flags & 6) == 0) {
            flags |= comp.f(column) ? 4 : 2;
        }

        // When comp.O returns false, the whole body is skipped and comp.R runs instead.
        if (comp.O(flags & 1, (flags & 0x13) != 18)) {
            q01 padded = fn1.C(bh.I(kn0.D(dm0.p(fn1.B(qv1.c, column), column)), bh.B(comp)), 24.0F);
            jo measurePolicy = ho.a(new pd(16.0F, new c((byte) 1)), comp, 6);
            int compositeKeyHash = Long.hashCode(comp.T);
            id1 localMap = comp.l();
            q01 materialized = ln0.w(comp, padded);
            or nodeFactory = qq.b;
            comp.Y();
            if (comp.S) {
                comp.k(nodeFactory);
            } else {
                comp.i0();
            }
            b91.C(qq.e, comp, measurePolicy);
            b91.C(qq.d, comp, localMap);
            Integer compositeKey = compositeKeyHash;
            b91.C(qq.f, comp, compositeKey);
            b91.B(comp, qq.g);
            b91.C(qq.c, comp, materialized);

            PairingState state = this.pairingState;
            boolean revoked = state.revoked;
            LinkStatus delayed = LinkStatus.Delayed;
            // Revoked takes precedence over unpairing. Every branch, including the empty one,
            // opens a group with its own key and closes it, so the group calls stay balanced
            // whichever branch runs.
            if (revoked) {
                comp.W(-1085984023);
                qj0 revokedIcon = b91.q();
                bh.statusBanner(LinkStatus.Offline, "Pairing revoked \u2014 pair this phone again", revokedIcon, null, comp, 54);
                comp.p(false);
            } else if (state.unpairing) {
                comp.W(-1085830790);
                bh.statusBanner(delayed, "Unpairing \u2014 the website updates once this phone is online", mm2.E(), null, comp, 54);
                comp.p(false);
            } else {
                comp.W(-1085694328);
                comp.p(false);
            }

            // Title
            d40 typographyLocal = xb2.a;
            w62.b("Pair this phone", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((vb2) comp.j(typographyLocal)).e, comp, 6, 0, 131070);

            // Body text
            n72 bodyStyle = ((vb2) comp.j(typographyLocal)).j;
            w62.b("Enter the 6-character pairing code from the Tracksy website.", null, ((xn) comp.j(zn.a)).s, 0L, 0L, 0L, 0, false, 0, 0, bodyStyle, comp, 6, 0, 131066);

            ConnState readings = this.pendingReadings;
            if (readings instanceof PendingUploads) {
                comp.W(-1085312439);
                // While tracking is on, the banner asks the user to stop tracking. Otherwise it
                // shows how many readings are still waiting.
                bh.statusBanner(delayed, state.tracking ? "Stop tracking first" : MathUtils.wrapInt(((PendingUploads) readings).count, "Wait for ", " readings to upload"), mm2.E(), null, comp, 6);
                comp.p(false);
            } else {
                comp.W(-1085067384);
                comp.p(false);
            }

            CodeResult result = this.connection;
            PairingError error = result.error;
            // Position of the error in the enum switch, -1 when there is none.
            int errorCase;
            if (error == null) {
                errorCase = -1;
            } else {
                errorCase = PairingErrorMappings.$SwitchMap$unnamed$PairingError[error.ordinal()];
            }
            String errorText;
            // Cases 1 to 3 each get a message, and case 4 gets none. Any other case calls c.m()
            // and returns null.
            if (errorCase != -1) {
                if (errorCase == 1) {
                    errorText = "Code not valid or expired";
                } else if (errorCase == 2) {
                    Integer retryAfter = result.retryAfter;
                    // A missing retryAfter falls back to 60.
                    errorText = MathUtils.wrapInt(retryAfter != null ? retryAfter.intValue() : 60, "Too many attempts, try again in ", " s");
                } else if (errorCase == 3) {
                    errorText = "Couldn't save pairing on this phone";
                } else {
                    if (errorCase != 4) {
                        c.m();
                        return null;
                    }
                    errorText = null;
                }
            } else {
                errorText = null;
            }

            x21 code = this.codeState;
            String codeValue = (String) code.getValue();
            boolean codeChanged = comp.f(code);
            Object codeSetter = comp.L();
            id empty = xq.a;
            // The setter is rebuilt only when the code state changed or the slot is still empty.
            // Otherwise the cached instance is reused.
            if (codeChanged || codeSetter == empty) {
                codeSetter = new StateSetter(code, (byte) 2);
                comp.f0(codeSetter);
            }
            id0 onCodeChange = (id0) codeSetter;

            boolean isEnabled = this.enabled;
            boolean enabledChanged = comp.g(isEnabled);
            String pairTag = this.tag;
            boolean inputsChanged = enabledChanged | comp.f(pairTag) | comp.h(readings);
            x21 status = this.statusText;
            boolean statusChanged = inputsChanged | comp.f(status);
            id0 submit = this.onSubmit;
            // The submit action captures six inputs, and a change in any of them rebuilds it. The
            // retry, button and secondary actions use the same six checks.
            boolean submitChanged = statusChanged | comp.f(submit) | comp.f(code);
            Object submitAction = comp.L();
            if (submitChanged || submitAction == empty) {
                // Same captured values as the other PairAction instances. Only the trailing byte
                // differs: 0 here, then 1, 2 and 3 below.
                PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 0);
                comp.f0(action);
                submitAction = action;
            }
            PairingFields.codeField(codeValue, onCodeChange, errorText, (xc0) (xd0) submitAction, comp, 0);

            // The retry button appears only for the NoConnection error.
            if (result.error == PairingError.NoConnection) {
                comp.W(-1084524016);
                boolean retryChanged = comp.g(isEnabled) | comp.f(pairTag) | comp.h(readings) | comp.f(status) | comp.f(submit) | comp.f(code);
                Object retryAction = comp.L();
                if (retryChanged || retryAction == empty) {
                    PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 1);
                    comp.f0(action);
                    retryAction = action;
                }
                bh.retryButton((xc0) (xd0) retryAction, null, comp, 6);
                comp.p(false);
            } else {
                comp.W(-1084439448);
                comp.p(false);
            }

            q01 buttonModifier = qv1.b(qv1.a, 56.0F);
            pn1 buttonShape = qn1.a;
            boolean buttonChanged = comp.g(isEnabled) | comp.f(pairTag) | comp.h(readings) | comp.f(status) | comp.f(submit) | comp.f(code);
            Object buttonAction = comp.L();
            if (buttonChanged || buttonAction == empty) {
                buttonAction = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 2);
                comp.f0(buttonAction);
            }
            kn0.c((xc0) (xd0) buttonAction, buttonModifier, isEnabled, buttonShape, null, null, null, null,
                    x5.m0(-1029310966, new PairButtonContent(result, (byte) 4), comp), comp, 805306416, 496);

            x21 hint = this.hintState;
            String hintValue = (String) hint.getValue();
            boolean hintChanged = comp.f(hint);
            Object hintSetter = comp.L();
            if (hintChanged || hintSetter == empty) {
                hintSetter = new StateSetter(hint, (byte) 3);
                comp.f0(hintSetter);
            }
            id0 onHintChange = (id0) hintSetter;
            Status bannerStatus = this.banner;
            StatusFailure failure;
            // Only a StatusFailure banner supplies a message. Every other status passes null to
            // the field.
            if (bannerStatus instanceof StatusFailure) {
                failure = (StatusFailure) bannerStatus;
            } else {
                failure = null;
            }
            String failureMessage = failure != null ? failure.message : null;
            x21 busy = this.busyState;
            boolean busyValue = (Boolean) busy.getValue();
            boolean busyChanged = comp.f(busy);
            Object busyToggle = comp.L();
            if (busyChanged || busyToggle == empty) {
                busyToggle = new StateToggle(busy, (byte) 4);
                comp.f0(busyToggle);
            }
            xc0 onBusyToggle = (xc0) busyToggle;
            boolean secondaryChanged = comp.g(isEnabled) | comp.f(pairTag) | comp.h(readings) | comp.f(status) | comp.f(submit) | comp.f(code);
            Object secondaryAction = comp.L();
            if (secondaryChanged || secondaryAction == empty) {
                PairAction action = new PairAction(isEnabled, pairTag, readings, submit, status, code, (byte) 3);
                comp.f0(action);
                secondaryAction = action;
            }
            PairingFields.secondaryField(hintValue, onHintChange, failureMessage, busyValue, onBusyToggle, (xc0) (xd0) secondaryAction, comp, 0);
            comp.p(true);
        } else {
            comp.R();
        }
        return ed2.a;
    }
}
