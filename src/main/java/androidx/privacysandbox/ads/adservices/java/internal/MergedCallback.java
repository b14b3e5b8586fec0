/*
 * Turns many listener interfaces into one object that carries a kind tag plus two captured
 * objects, target and argument. When a callback fires, the method for that interface pairs the
 * captured objects with the callback's own parameters and hands all of them to a single static
 * handler, returning that handler's result where the interface has one. Only execute and the
 * one-argument invoke read kind; every other method ignores it, so an instance must be built with
 * the kind and objects that match the interface it will be registered as.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.view.ViewGroup;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.core.ValueHolder;

import biz.renvania.sysadslib.lib.AdmobAd;
import biz.renvania.sysadslib.lib.ApplovinAd;
import biz.renvania.sysadslib.lib.MaxAdManger;

import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.h.m_2;
import com.applovin.exoplayer2.l.p_2;
import com.applovin.exoplayer2.m.o_2;
import com.applovin.impl.mediation.debugger.ui.d.d_2;
import com.applovin.impl.privacy.a.c_2;
import com.applovin.impl.sdk.n_2;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Map;

/**
 * One class serves many unrelated callbacks. Each method casts target and argument to the types it needs and
 * forwards to a static handler, so mismatched objects fail with ClassCastException only when the
 * callback fires.
 */
public final class MergedCallback implements CallbackToFutureAdapter.Resolver, NativeAd.OnNativeAdLoadedListener,
        AppLovinSdk.SdkInitializationListener, p_2.a_2, p_2.b, d_2.a_2, c_2.b, SynchronizationGuard.CriticalSection {

    // selects which callback the shared interface methods forward to
    public final int kind;
    /**
     * Both are fixed at construction.
     */
    public final Object target, argument;

    /**
     * No check ties kind to the objects here; the three values are only recorded for whichever
     * callback later reads them.
     */
    public MergedCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Target must be a ValueHolder, and the completer is passed on so the handler can settle the
     * future. The handler's return value becomes the resolver's result, which
     * CallbackToFutureAdapter keeps as the future's debug description.
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return CoroutineAdapterKt.a((ValueHolder) target, argument, completer);
    }

    @Override
    public final Object execute() {
        // Kind 13 sends an Iterable argument to Uploader.g. Any other value, for example 3, goes
        // to Uploader.c and needs a Map, so kind and argument type must be chosen together.
        switch (kind) {
            case 13:
                return Uploader.g((Uploader) target, (Iterable) argument);
            default:
                return Uploader.c((Uploader) target, (Map) argument);
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Kinds 3, 4, 6, 7, 8 and 9 each select their own handler and argument type, while the
        // listener is cast to b in every branch.
        switch (kind) {
            case 3:
                com.applovin.exoplayer2.a.a_2.v((b.a_2) target, (an.a_2) argument, (b) listener);
                return;
            case 4:
                com.applovin.exoplayer2.a.a_2.g0((b.a_2) target, (ak) argument, (b) listener);
                return;
            case 6:
                com.applovin.exoplayer2.a.a_2.W((b.a_2) target, (ac) argument, (b) listener);
                return;
            case 7:
                com.applovin.exoplayer2.a.a_2.d0((b.a_2) target, (com.applovin.exoplayer2.g.a_2) argument,
                        (b) listener);
                return;
            case 8:
                com.applovin.exoplayer2.a.a_2.k((b.a_2) target, (am) argument, (b) listener);
                return;
            case 9:
                com.applovin.exoplayer2.a.a_2.w((b.a_2) target, (o_2) argument, (b) listener);
                return;
            // Any unlisted kind, such as 5 or 13, lands here and needs an m_2 argument.
            default:
                com.applovin.exoplayer2.a.a_2.h0((b.a_2) target, (m_2) argument, (b) listener);
                return;
        }
    }

    /**
     * The clicked section and item are passed through after the captured pair.
     */
    @Override
    public final void onClick(com.applovin.impl.mediation.debugger.ui.d.a_2 section,
            com.applovin.impl.mediation.debugger.ui.d.c_2 item) {
        com.applovin.impl.mediation.debugger.ui.f.a_2.a((com.applovin.impl.mediation.debugger.ui.f.a_2) target,
                (n_2) argument, section, item);
    }

    @Override
    public final void onFlowCompleted(c_2.a_2 result) {
        c_2.e((c_2) target, (c_2.b) argument, result);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Target must be an AdmobAd and argument a ViewGroup, which is handed over together with
        // the loaded ad.
        AdmobAd.handleNativeAdLoaded((AdmobAd) target, (ViewGroup) argument, nativeAd);
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        ApplovinAd.onSdkInitialized((ApplovinAd) target, (MaxAdManger.MaxSDKListener) argument, appLovinSdkConfiguration);
    }

    /**
     * Unlike the one-argument invoke, this overload ignores kind and casts target to a_2 rather
     * than b.a_2, adding the flags as a fourth argument.
     */
    @Override
    public final void invoke(Object listener, com.applovin.exoplayer2.l.m_2 flags) {
        com.applovin.exoplayer2.a.a_2.N((com.applovin.exoplayer2.a.a_2) target, (an) argument, (b) listener, flags);
    }
}
