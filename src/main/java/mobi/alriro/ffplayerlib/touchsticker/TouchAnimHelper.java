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
     * Types 1 to 3 are disabled and 4 and 5 enabled. Any other index throws NullPointerException
     * through throw null.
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
     * 设置图片X坐标，返回 iValueFromRelative / input3
     */
    public static int setImageXAndRatio(float input, float input2, AnimImage animImage, int iValueFromRelative, int input3) {
        // Sets X to input - input2, for example a centre x minus half the width.
        animImage.setX(input - input2);
        // Integer division truncates, so 25 / 2 gives 12. input3 of 0 throws ArithmeticException.
        return iValueFromRelative / input3;
    }

    public static String classNameWithSuffix(Number number, String input1) {
        // Uses the runtime class name, such as java.lang.Integer.
        return number.getClass().getName().concat(input1);
    }

    /**
     * 设置图片Y坐标和显示宽度
     */
    public static ArrayList placeImageYAndWidth(float input, float input2, AnimImage animImage, float showWidth) {
        animImage.setY(input - input2);
        animImage.setShowWidth(showWidth);
        // A new empty list is returned on every call.
        return new ArrayList<>();
    }

    public static Iterator iterateDefaultServices() {
        try {
            // A single fixed-size element. Any failure while constructing it is rethrown as
            // ServiceConfigurationError.
            return Arrays.asList(new DefaultService[]{new PlaySourceSubscriber()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * 加入两个双输入滤镜
     */
    public static GPUImageFilterGroup createTwoFilterGroup(Context input, String input1, Class input2, LinkedList linkedList, Context context, String input3, Class input4, LinkedList filterList22) {
        // Filters go into linkedList, but the group is built from filterList22. The group holds
        // them only when both arguments are the same list.
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(input, input1, input2));
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, input3, input4));
        GPUImageFilterGroup mergedFilters = new GPUImageFilterGroup(filterList22);
        return mergedFilters;
    }

    /**
     * 加入一个双输入滤镜
     */
    public static GPUImageFilterGroup createSingleFilterGroup(Context context, String input1, Class input2, LinkedList linkedList, LinkedList filterList22) {
        linkedList.add(GPUImageFilterCreator.createFilterForTwoInputFilter(context, input1, input2));
        GPUImageFilterGroup mergedFilters = new GPUImageFilterGroup(filterList22);
        return mergedFilters;
    }

    /**
     * 加入滤镜
     */
    public static GPUImageFilterGroup createCurveFilterGroup(Context input, String context, LinkedList linkedList, LinkedList filterList22) {
        //加入ACV滤镜
        linkedList.add(GPUImageFilterCreator.createACVCurveFilter(input, context));
        GPUImageFilterGroup mergedFilters = new GPUImageFilterGroup(filterList22);
        return mergedFilters;
    }

    public static void requireNull(ActivityRef activity) {
        if (activity != null) {
            // Every non-null argument is rejected.
            throw new ClassCastException();
        }
    }

    public static Iterator iterateFilterServices() {
        try {
            return Arrays.asList(new TaskService[]{new PlayerTask()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

}
