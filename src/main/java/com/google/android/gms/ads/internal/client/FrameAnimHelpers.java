package com.google.android.gms.ads.internal.client;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * The animation maths that the frame parts and touch-animation stickers share (R8 moved it into this
 * package). Times are in milliseconds, like the parts' play times.
 */
public class FrameAnimHelpers {

    /** Runs before a muxer is opened on a file descriptor; nothing has to be prepared here. */
    public static void beforeMuxerOpen() {
    }

    /** Duration, a linear interpolator and the repeat count of a fade animator. */
    public static void setFadeTiming(ValueAnimator animator, long duration, int repeatCount) {
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeatCount);
    }

    /** The y part of a vector of length {@code r} at {@code degrees}. */
    public static double polarY(double degrees, double r) {
        return Math.sin(Math.toRadians(degrees)) * r;
    }

    /** A random position in the {@code parts}-th band of {@code total}, starting at {@code offset}. */
    public static int randomSpread(int total, int parts, Random random, int offset) {
        return random.nextInt(total / parts) + offset;
    }

    /** One colour channel of a hex colour string, e.g. hexChannel("ff8000", 2, 4, 16) = 128. */
    public static int hexChannel(String hex, int from, int to, int radix) {
        return Integer.parseInt(hex.substring(from, to), radix);
    }

    /** Sets the image's shown width and returns the height that keeps its aspect. */
    public static int applyShowWidth(AnimImage image, float showWidth) {
        image.setShowWidth(showWidth);
        return (int) (showWidth / image.getWhScale());
    }

    /** Gives the image its time window and returns the length {@code end - start}. */
    public static long setTimeWindow(long end, long start, AnimImage image, long startTime, long endTime) {
        image.setStartTime(startTime);
        image.setEndTime(endTime);
        return end - start;
    }

    /** A native-order float view of a direct byte buffer (vertex data for GL). */
    public static FloatBuffer asFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Sets the image's shown width and starts a new animator list for it. */
    public static ArrayList newAnimatorList(AnimImage image, float showWidth) {
        image.setShowWidth(showWidth);
        return new ArrayList();
    }

    /** Adds a built sticker to the list and returns a fresh one for the next. */
    public static HWMaskFramePart.FrameSticker nextFrameSticker(List list, HWMaskFramePart.FrameSticker sticker) {
        list.add(sticker);
        return new HWMaskFramePart.FrameSticker();
    }

    /** Duration and repeat count of an animator. */
    public static void setAnimTiming(ValueAnimator animator, long duration, int repeatCount) {
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
    }

    /** Duration, repeat count and repeat mode of a looping animator. */
    public static void setLoopTiming(ValueAnimator animator, long duration, int repeatCount, int repeatMode) {
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
    }

    /** Sets the duration of one animator and adds another to the list. */
    public static void setDurationAndAdd(ValueAnimator animator, long duration, List list, ValueAnimator added) {
        animator.setDuration(duration);
        list.add(added);
    }

    /** Adds the last animator, gives the image its alpha and its animator list. */
    public static void addFadeAnimator(List list, ValueAnimator animator, AnimImage image, int alpha, List animators) {
        list.add(animator);
        image.setAlpha(alpha);
        image.setAnimators(animators);
    }
}
