/*
 * Wraps one of twenty fixed actions in a single Runnable so that an integer selector and up to
 * three untyped arguments can be posted or executed like a lambda. run() switches on type and
 * calls one private branch. That branch casts first, second and third to the types it expects and
 * then acts on them. Whoever constructs the object must pass arguments that match the chosen type,
 * or the cast throws ClassCastException when the runnable runs. Any type outside 0 to 18 falls
 * through to branch 19.
 */
package biz.renvania.ffplayerlibx.view.panel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsSession

import biz.renvania.ffplayerlibx.PlayTime

import com.applovin.exoplayer2.h.m_2
import com.applovin.exoplayer2.h.q_2
import com.applovin.exoplayer2.m.n_2
import com.applovin.exoplayer2.v_2
import com.applovin.impl.adview.l_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.ironsource.ma
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executor

import netcall.CallResult
import netcall.CallbackRelay
import netcall.RelayCall
import netcall.ResultCallback

/**
 * 替换lamda表达式
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {
    /**
     * The selector is read on every run, so one instance repeats the same branch each time it is
     * posted.
     */
    override fun run() {
        when (type) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            8 -> run8()
            9 -> run9()
            10 -> run10()
            11 -> run11()
            12 -> run12()
            13 -> run13()
            14 -> run14()
            15 -> run15()
            16 -> run16()
            17 -> run17()
            18 -> run18()
            else -> run19()
        }
    }


    /**
     * Finds the first shape that is visible at the play time and hit at the touch point, and hands
     * that shape's time range on to the touch view.
     */
    private fun run0() {
        val listener = first as PanelDownListener
        val playTime = second as PlayTime
        val posF = third as PointF
        val panelView = listener.PANEL
        // Refreshed before hit-testing so isTouchMe is checked against current bounds rather than
        // the bounds from the last layout.
        panelView.updateChooserRect()

        for (screenShape in panelView.screenShapeList) {
            // Both tests must pass. For example, a shape whose timeRange covers 2000 to 5000
            // matches a timestamp of 3000 only if the point also lies inside it, and is skipped at
            // 6000 whatever the point.
            if (screenShape.timeRange.contains(playTime.timestamp) && screenShape.isTouchMe(
                    posF.x, posF.y
                )
            ) {

                // 把按下形状的时间范围post到touchView上处理
                val touchView = panelView.touchView
                // The PostedResult is built with selector 9 and runs later on the touch view's
                // message queue, not inside this loop; when touchView is null nothing is posted.
                touchView?.post(
                    androidx.browser.trusted.PostedResult(
                        9,
                        listener, screenShape.timeRange
                    )
                )
                // Stops at the first match, so overlapping shapes never produce more than one post
                // and list order decides which shape wins.
                break
            }
        }
    }

    /**
     * Branches 1 through 17 contain no logic of their own: each casts the three arguments in order
     * and forwards them, in the same order, to a single call.
     */
    private fun run1() {
        val controller = first as com.applovin.exoplayer2.b.g_2.a_2
        val pcmFormat = second as v_2
        val audioTrack = third as com.applovin.exoplayer2.c.h_2
        com.applovin.exoplayer2.b.g_2.a_2.h(controller, pcmFormat, audioTrack)
    }

    private fun run2() {
        val features = first as com.applovin.exoplayer2.d.g_2.a_2
        val sink = second as com.applovin.exoplayer2.d.g_2
        val audioTrack = third as Exception
        com.applovin.exoplayer2.d.g_2.a_2.a(features, sink, audioTrack)
    }

    private fun run3() {
        val decoder = first as q_2.a_2
        val sad = second as q_2
        q_2.a_2.c(decoder, sad, third as m_2)
    }

    private fun run4() {
        val handler = first as n_2.a_2
        val format = second as v_2
        val decoderReuseEvaluation = third as com.applovin.exoplayer2.c.h_2
        n_2.a_2.i(handler, format, decoderReuseEvaluation)
    }

    /**
     * Branches 5 and 6 cast first to the same type and differ only in what second carries and
     * which method receives it.
     */
    private fun run5() {
        val activity = first as l_2
        val customTabActivityHelperList = second as List<Nothing>
        val customTabsIntent = third as CustomTabsSession
        l_2.d(activity, customTabActivityHelperList, customTabsIntent)
    }

    private fun run6() {
        val activity = first as l_2
        val ad = second as com.applovin.impl.sdk.ad.e_2
        val customTabsIntent = third as CustomTabsSession
        l_2.a(activity, ad, customTabsIntent)
    }

    private fun run7() {
        val listener = first as com.applovin.impl.mediation.d.b
        val ad = second as com.applovin.impl.mediation.b.h_2
        val sdk = third as com.applovin.impl.mediation.b.g_2.a_2
        com.applovin.impl.mediation.d.b.c(listener, ad, sdk)
    }

    private fun run8() {
        val controller = first as com.applovin.impl.privacy.a.c_2
        val activity = second as Activity
        val controller2 = third as com.applovin.impl.privacy.a.c_2.b
        com.applovin.impl.privacy.a.c_2.f(controller, activity, controller2)
    }

    private fun run9() {
        val consentFlowManager = first as com.applovin.impl.privacy.a.i_2
        val adWrapper = second as com.applovin.impl.privacy.a.e_2
        val activity = third as Activity
        com.applovin.impl.privacy.a.i_2.c(consentFlowManager, adWrapper, activity)
    }

    /**
     * Branches 10 and 11 also share the type of first and differ only in the second and third
     * arguments and the method called.
     */
    private fun run10() {
        val view = first as com.applovin.impl.sdk.a.b
        val v = second as View
        val viewabilityObstructionsList = third as List<Nothing>
        com.applovin.impl.sdk.a.b.f(view, v, viewabilityObstructionsList)
    }

    private fun run11() {
        val eventService = first as com.applovin.impl.sdk.a.b
        val endpoint = second as String
        val runnable = third as Runnable
        com.applovin.impl.sdk.a.b.a(eventService, endpoint, runnable)
    }

    private fun run12() {
        val manager = first as com.applovin.impl.sdk.b.b
        val activity = second as com.applovin.impl.sdk.ad.e_2
        val displayedCallback = third as Runnable
        com.applovin.impl.sdk.b.b.e(manager, activity, displayedCallback)
    }

    private fun run13() {
        val postbackService = first as com.applovin.impl.sdk.network.f_2
        val request = second as com.applovin.impl.sdk.network.h_2
        com.applovin.impl.sdk.network.f_2.a(postbackService, request, third as AppLovinPostbackListener)
    }

    private fun run14() {
        val sdk = first as com.applovin.impl.sdk.n_2
        ImageViewUtils.d(sdk, second as Bitmap, third as ImageView)
    }

    private fun run15() {
        val listener = first as MaxAdReviewListener
        val adReviewString = second as String
        val maxAd = third as MaxAd
        com.applovin.impl.sdk.utils.l_2.K(listener, adReviewString, maxAd)
    }

    /**
     * Forwards the callable, the executor and the task source to Utils.e together, in that order.
     */
    private fun run16() {
        val callable = first as Callable<Any>
        val executor = second as Executor
        val source = third as TaskCompletionSource<Any?>
        Utils.e(
            callable,
            executor,
            source
        )
    }

    private fun run17() {
        val adapter = first as ma
        val nativeAdData = second as AdapterNativeAdData
        val binder = third as AdapterNativeAdViewBinder
        adapter.J(nativeAdData, binder)
    }

    /**
     * Delivers a finished call's response to the callback unless the call was canceled in the
     * meantime.
     */
    private fun run18() {
        val call = first as CallbackRelay
        val callback = second as ResultCallback
        val response = third as CallResult
        // The owner, not the relay itself, is the call object the callback receives in both
        // outcomes.
        val owner = call.owner as RelayCall
        // Cancellation wins even when a response has already arrived: the callback then sees
        // onFailure with an IOException("Canceled") and never sees the response.
        if (owner.delegate.isCanceled()) {
            callback.onFailure(owner, IOException("Canceled"))
        } else {
            callback.onResponse(owner, response)
        }
    }

    /**
     * Failure path: the throwable is handed on to the callback as is, with no cancellation check.
     */
    private fun run19() {
        val call = first as CallbackRelay
        val callback = second as ResultCallback
        val e = third as Throwable
        callback.onFailure(call.owner as RelayCall, e)
    }
}
