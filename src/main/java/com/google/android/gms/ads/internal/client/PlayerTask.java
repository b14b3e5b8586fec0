/*
 * Static pass-throughs for the animation code: each method hands its arguments unchanged to the
 * same-named method of FrameAnimHelpers and returns its result, holding no state, so any change in
 * behaviour belongs there.
 */
package com.google.android.gms.ads.internal.client;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * Forwards to the timing and list helpers of {@link FrameAnimHelpers}.
 */
public class PlayerTask {

    public static void addFadeAnimator(List list, ValueAnimator animator, AnimImage image, int alpha, List animators) {
        FrameAnimHelpers.addFadeAnimator(list, animator, image, alpha, animators);
    }

    public static ArrayList newAnimatorList(AnimImage image, float showWidth) {
        return FrameAnimHelpers.newAnimatorList(image, showWidth);
    }

    /**
     * Throws when parts is 0 or total / parts is not positive; e.g. total 300, parts 3, offset 10
     * gives a value from 10 to 109.
     */
    public static int randomSpread(int total, int parts, Random random, int offset) {
        return FrameAnimHelpers.randomSpread(total, parts, random, offset);
    }

    public static void setAnimTiming(ValueAnimator animator, long duration, int repeatCount) {
        FrameAnimHelpers.setAnimTiming(animator, duration, repeatCount);
    }

    /**
     * Unlike setAnimTiming, this also sets a linear interpolator.
     */
    public static void setFadeTiming(ValueAnimator animator, long duration, int repeatCount) {
        FrameAnimHelpers.setFadeTiming(animator, duration, repeatCount);
    }

    public static void setLoopTiming(ValueAnimator animator, long duration, int repeatCount, int repeatMode) {
        FrameAnimHelpers.setLoopTiming(animator, duration, repeatCount, repeatMode);
    }
}
