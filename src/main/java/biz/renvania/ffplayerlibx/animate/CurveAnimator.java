/*
 * Turns an Android Path into animation values over a time window. Along the path, x is the
 * fraction of elapsed time and y, counted from the top, selects a value between minValue and
 * maxValue. buildCurve sets those limits from the type and valueRange, so it must run after
 * setValueRange and before sampling; it also fills startValue and endValue from the path's ends.
 * getAnimatedValue clamps outside startTime..endTime. Otherwise it searches the path for the point
 * whose x reaches the time fraction, and caches how far it got for the next call.
 */
package biz.renvania.ffplayerlibx.animate;

import android.graphics.Path;
import android.graphics.PathMeasure;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 动画曲线的值处理
 */
public class CurveAnimator {

    /**
     * 曲线类型
     */
    private CurveType curveType;

    /**
     * 曲线的起点
     */
    private float startValue;

    /**
     * 曲线的终点
     */
    private float endValue;

    /**
     * 曲线值的范围
     */
    private float valueRange;

    /**
     * 最大值
     */
    private float maxValue;

    /**
     * 最小值
     */
    private float minValue;

    /**
     * 基准值，与当前属性有关系
     * 比如Alpha动画，基准值为1
     * X轴或Y轴，基准值为0
     * 这个值代表没有动画效果时的值
     */
    private float nullifyValue;

    /**
     * 动画作用时间区间开始
     */
    private long startTime;
    /**
     * 动画作用时间区间结束
     */
    private long endTime;

    /**
     * Time of the previous query; a smaller new time resets the cached search position.
     */
    private double currentTime;

    /**
     * Arc length at which the last search stopped, so forward playback resumes from there.
     */
    private float pathDistance;

    /**
     * 曲线路径
     */
    private Path path;

    private PathMeasure pathMeasure;

    private float[] rotateCentre;

    private GPUFilterType gpuFilterType;


    public CurveAnimator(Path path, CurveType curveType) {
        this.path = path;
        this.curveType = curveType;
        pathMeasure = new PathMeasure(path, false);

        rotateCentre = new float[]{0.5f, 0.5f};
    }

    /**
     * 构造一个曲线
     */
    public void buildCurve() {

        // These types are symmetric about 0: a range of 200 gives -100..100.
        if (curveType == CurveType.X || curveType == CurveType.Y || curveType == CurveType.ROTATE) {

            // 最大值等于范围除2
            minValue = -valueRange / 2f;
            maxValue = +valueRange / 2f;
            // 基准值为0，没有动画效果时
            nullifyValue = 0;

        } else if (curveType == CurveType.SCALE) {
            // A range of 0.4 gives 0.6..1; a range of 4 gives 0.25..4, so zooming out is the
            // reciprocal of zooming in.
            if (valueRange <= 1f) {
                maxValue = 1f;
                minValue = 1f - valueRange;
            } else {
                maxValue = valueRange;
                minValue = 1f / valueRange;
            }
            nullifyValue = 1.0f;
        } else if (curveType == CurveType.ALPHA) {
            // 透明度最大就是1，最小为1-变化范围
            maxValue = 1.0f;
            minValue = 1.0f - valueRange;

            // 基准值为1
            nullifyValue = 1.0f;
        } else if (curveType == CurveType.FILTER_MIX) {
            maxValue = valueRange;
            minValue = 0.0f;
            nullifyValue = 1.0f;
        } else if (curveType == CurveType.FILTER_TIME) {
            maxValue = valueRange;
            minValue = 0;
            nullifyValue = 1.0f;
        }

        // 根据曲线的起止点，计算动画计算的起始、结束值
        float[] pos = new float[2];
        // The ends of the path give the boundary values, overwriting anything set through
        // setStartValue or setEndValue.
        pathMeasure.getPosTan(0, pos, null);
        startValue = pathToValue(pos[1]);

        pathMeasure.getPosTan(pathMeasure.getLength(), pos, null);
        endValue = pathToValue(pos[1]);

    }

    /**
     * 该动画是否属于目标时间
     */
    public boolean contains(long timeMillis) {
        return timeMillis >= startTime && timeMillis <= endTime;
    }

    /**
     * 计算某个时间点所对应的数值
     *
     * @param timeMillis 某个时间点
     * @return 值
     */
    public float getAnimatedValue(double timeMillis) {

        // Before the window the start value is held, and after it the end value.
        if (timeMillis < startTime) {
            // 返回起始值
            return startValue;
        }

        if (timeMillis > endTime) {
            // 返回结束值
            return endValue;
        }


        if (currentTime > timeMillis) { // 时间相比前一次已经向后走了，重头获取位置
            pathDistance = 0;
        }
        currentTime = timeMillis;

        // Fraction of the window elapsed: a window of 1000..3000 queried at 1500 gives 0.25.
        double timePecent = (timeMillis - startTime) / (double) (endTime - startTime);
        float[] pos = new float[2];
        // Steps 0.0005 along the arc until the sampled x reaches the fraction; if none does, pos
        // keeps the last sample. Resuming from pathDistance relies on time only moving forward
        // between calls.
        for (float i = pathDistance; i < pathMeasure.getLength(); i += 0.0005) {
            pathMeasure.getPosTan(i, pos, null);
            if (pos[0] >= timePecent) {
                pathDistance = i;
                break;
            }
        }

        float animeValue = pathToValue(pos[1]);
        return animeValue;
    }

    /**
     * 获取当前类型
     */
    public CurveType getCurveType() {
        return curveType;
    }

    /**
     * 动画作用结束时长
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 曲线动画结束数值
     */
    public float getEndValue() {
        return endValue;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    /**
     * 获取锚点坐标
     *
     * @return 锚点坐标
     */
    public float[] getRotateCentre() {
        return rotateCentre;
    }

    /**
     * 动画作用起始时长
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 曲线动画起始数值
     */
    public float getStartValue() {
        return startValue;
    }

    /**
     * 使用曲线控制动画，进行值转化
     *
     * @param pathValue 路径值
     * @return 真实值
     */
    public float pathToValue(float pathValue) {

        // Path y runs downward, so tP = 1 - y puts the top of the path at the maximum. Linear
        // case: ALPHA with range 0.3 and y 0.5 gives 0.7 + 0.5 * 0.3 = 0.85.
        float tP = 1 - pathValue;
        // For zoom beyond 1, the lower half of tP maps minValue..1 and the upper half
        // 1..valueRange. With range 4, tP 0.25 gives 0.25 + 0.5 * 0.75 = 0.625, and tP 0.75 gives
        // 1 + 0.5 * 3 = 2.5.
        if (curveType == CurveType.SCALE && valueRange > 1) { // 缩放值大于1的情况，特殊考虑
            if (tP >= 0.5d) {
                if (tP == 0.5d) {
                    return 1;
                } else {
                    return 1 + ((tP - 0.5f) / 0.5f) * (valueRange - 1);
                }
            } else {
                if (tP == 0) {
                    return minValue;
                } else {
                    return minValue + (tP / 0.5f) * (1 - 1 / valueRange);
                }
            }
        } else {
            return minValue + tP * valueRange;
        }
    }

    /**
     * 动画时长缩放
     *
     * @param scale 缩放比
     */
    public void postAnimTimeScale(float scale) {
        long oldDuration = endTime - startTime;

        // Both the start and the duration are scaled: start 1000, end 3000 and scale 0.5 give 500
        // and 1500.
        startTime = (long) (scale * startTime);
        endTime = startTime + (long) (scale * oldDuration);
    }

    /**
     * 设置动画作用结束时长
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置曲线动画结束数值
     */
    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * 设置锚点坐标
     * @param rotateCentre 坐标
     */
    public void setRotateCentre(float[] rotateCentre) {
        this.rotateCentre = rotateCentre;
    }

    /**
     * 动画作用起始时长
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置曲线动画起始数值
     */
    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setValueRange(float valueRange) {
        this.valueRange = valueRange;
    }

    /**
     * 曲线动画类型
     */
    public enum CurveType {
        /**
         * 无
         */
        NONE,
        /**
         * x轴
         */
        X,
        /**
         * y轴
         */
        Y,
        /**
         * 旋转
         */
        ROTATE,
        /**
         * 缩放
         */
        SCALE,
        /**
         * 透明度
         */
        ALPHA,
        /**
         * 滤镜混合度
         */
        FILTER_MIX,
        /**
         * 滤镜使用时间进度
         */
        FILTER_TIME,
    }
}
