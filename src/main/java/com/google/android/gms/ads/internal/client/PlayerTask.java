package com.google.android.gms.ads.internal.client;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * The helpers of {@link a_2} under readable names.
 */
public class PlayerTask {

    public static void addFadeAnimator(List list, ValueAnimator animator, AnimImage image, int alpha, List animators) {
        a_2.z(list, animator, image, alpha, animators);
    }

    public static ArrayList newAnimatorList(AnimImage image, float showWidth) {
        return a_2.o(image, showWidth);
    }

    public static int randomSpread(int total, int parts, Random random, int offset) {
        return a_2.b(total, parts, random, offset);
    }

    public static void setAnimTiming(ValueAnimator animator, long duration, int repeatCount) {
        a_2.s(animator, duration, repeatCount);
    }

    public static void setFadeTiming(ValueAnimator animator, long duration, int repeatCount) {
        a_2.B(animator, duration, repeatCount);
    }

    public static void setLoopTiming(ValueAnimator animator, long duration, int repeatCount, int repeatMode) {
        a_2.t(animator, duration, repeatCount, repeatMode);
    }
}
