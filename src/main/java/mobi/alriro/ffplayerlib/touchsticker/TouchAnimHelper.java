/*
 * Static helpers for touch-sticker animations: a type check that accepts only some indices, small
 * setters for AnimImage position and width, builders that add GPU filters to a list and wrap a
 * list in a GPUImageFilterGroup, and two single-element service iterators. The methods keep no
 * state and do not call each other; each works only on its arguments.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ServiceConfigurationError;

import mobi.alriro.lib.filter.gpu.GPUImageFilterCreator;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import core.DefaultService;

import player.PlaySourceSubscriber;
import player.PlayerTask;

import tasks.TaskService;

import coroutine.ActivityRef;

public abstract class TouchAnimHelper {
    /**
     * Returns true only for 4 and 5 and false for 1, 2 and 3; any other index, including 0 or a
     * negative, reaches throw null, which throws a NullPointerException.
     */
    public static boolean isEnabledType(int index) {
        if (index == 1) {
            return false;
        }
        if (index == 2) {
            return false;
        }
        if (index == 3) {
            return false;
        }
        if (index == 4) {
            return true;
        }
        if (index != 5) {
            throw null;
        }
        return true;
    }

    /**
     * 设置图片X坐标，返回 value / divisor
     */
    public static int setImageXAndRatio(float x, float offset, AnimImage animImage, int value, int divisor) {
        // Sets X to x - offset, for example a centre x minus half the width.
        animImage.setX(x - offset);
        // Integer division truncates, so 25 / 2 gives 12. divisor of 0 throws ArithmeticException.
        return value / divisor;
    }

    /**
     * Appends suffix to the runtime class name, so an Integer with suffix "_a" gives
     * "java.lang.Integer_a"; a null number throws NullPointerException.
     */
    public static String classNameWithSuffix(Number number, String suffix) {
        return number.getClass().getName().concat(suffix);
    }

    /**
     * 设置图片Y坐标和显示宽度
     */
    public static ArrayList placeImageYAndWidth(float y, float offset, AnimImage animImage, float showWidth) {
        animImage.setY(y - offset);
        animImage.setShowWidth(showWidth);
        // The returned list is new and empty and carries nothing from the image.
        return new ArrayList<>();
    }

    /**
     * The iterator yields exactly one PlaySourceSubscriber; anything thrown while building it is
     * rethrown as a ServiceConfigurationError that keeps the message and cause.
     */
    public static Iterator iterateDefaultServices() {
        try {
            return Arrays.asList(new DefaultService[]{new PlaySourceSubscriber()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * 加入两个双输入滤镜
     */
    public static GPUImageFilterGroup createTwoFilterGroup(Context context, String assetPath, Class filterClass, LinkedList linkedList, Context context2, String assetPath2, Class filterClass2, LinkedList groupFilters) {
        // Filters go into linkedList, but the group is built from groupFilters. The group holds
        // them only when both arguments are the same list.
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, assetPath, filterClass));
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context2, assetPath2, filterClass2));
        return new GPUImageFilterGroup(groupFilters);
    }

    /**
     * 加入一个双输入滤镜
     */
    public static GPUImageFilterGroup createSingleFilterGroup(Context context, String assetPath, Class filterClass, LinkedList linkedList, LinkedList groupFilters) {
        // As in the two-filter variant, the filter is added to linkedList while the group wraps
        // groupFilters.
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, assetPath, filterClass));
        return new GPUImageFilterGroup(groupFilters);
    }

    /**
     * 加入滤镜
     */
    public static GPUImageFilterGroup createCurveFilterGroup(Context context, String acvAssetPath, LinkedList linkedList, LinkedList groupFilters) {
        //加入ACV滤镜
        linkedList.add(GPUImageFilterCreator.createACVCurveFilter(context, acvAssetPath));
        return new GPUImageFilterGroup(groupFilters);
    }

    /**
     * Accepts only null; any non-null reference throws ClassCastException.
     */
    public static void requireNull(ActivityRef activity) {
        if (activity != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Same pattern as iterateDefaultServices, yielding one PlayerTask.
     */
    public static Iterator iterateFilterServices() {
        try {
            return Arrays.asList(new TaskService[]{new PlayerTask()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

}
