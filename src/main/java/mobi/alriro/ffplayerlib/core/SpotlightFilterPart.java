/*
 * Moves a spotlight GPU filter's center as playback time advances. createFilter builds the filter
 * lazily, so getFilter, onDrawBitmap and setPlayTime all work without any separate setup, and
 * setPlayTime only forwards to onDrawBitmap. The step interval is the one extra piece of state,
 * and it is carried through clone and through the memento methods.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.PointF;

import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpotlightFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * 探照灯滤镜片段：画面变暗，只有一个光圈亮着，光圈每隔 intervalTime 毫秒移动一步，在画面上游走
 */
public class SpotlightFilterPart extends FilterPart {
    /** 光圈走完一圈的步数 */
    private static final int STEPS_PER_ROUND = 24;

    private final VideoProject videoProject;
    /**
     * Default step length in ms. With 24 steps, one full round takes 4800 ms.
     */
    private long intervalTime = 200;
    private GPUImageSpotlightFilter filter;

    public SpotlightFilterPart(GPUFilterType filterType, long startTime, long endTime, VideoProject videoProject) {
        super(filterType, startTime, endTime);
        this.videoProject = videoProject;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void createFilter() {
        if (filter == null) {
            filter = new GPUImageSpotlightFilter();
        }
    }

    /**
     * 把光圈移到 time（毫秒）时的位置：沿一条横竖频率不同的闭合曲线，每 intervalTime 走一步
     */
    public void onDrawBitmap(long time) {
        createFilter();
        // Times before startTime clamp to step 0. A non-positive interval also holds the light at
        // step 0, so there is no division by zero.
        long step = intervalTime > 0 ? Math.max(0, time - startTime) / intervalTime : 0;
        // Example: interval 200, startTime 0 and time 1300 give step 6 and angle pi/2, so x = 0.8
        // and y = 0.5. Because y uses sin(2*angle), the path is a figure-eight around the center.
        double angle = 2 * Math.PI * (step % STEPS_PER_ROUND) / STEPS_PER_ROUND;
        float x = (float) (0.5 + 0.3 * Math.sin(angle));
        float y = (float) (0.5 + 0.25 * Math.sin(2 * angle));
        filter.setCenter(new PointF(x, y));
    }

    @Override
    public void setPlayTime(long playTime) {
        onDrawBitmap(playTime);
    }

    public GPUImageFilter getFilter() {
        createFilter();
        return filter;
    }

    /** 释放光圈的图案图片 */
    public void destroyImage() {
        if (filter != null) {
            // Only the pattern bitmap is recycled. The filter object stays, and later calls reuse
            // it.
            Bitmap pattern = filter.getBitmap();
            if (pattern != null && !pattern.isRecycled()) {
                pattern.recycle();
            }
        }
    }

    @Override
    public SpotlightFilterPart clone() {
        // The clone does not share this filter; it builds its own on first use.
        SpotlightFilterPart part = new SpotlightFilterPart(filterType, startTime, endTime, videoProject);
        part.setIntervalTime(intervalTime);
        return part;
    }

    @Override
    protected FilterPartMemento createMementoObject() {
        return new SpotlightFilterPartMemento();
    }

    @Override
    public FilterPartMemento createMemento() {
        // The cast to SpotlightFilterPartMemento holds only if the parent builds its memento
        // through createMementoObject.
        FilterPartMemento memento = super.createMemento();
        ((SpotlightFilterPartMemento) memento).setIntervalTime(intervalTime);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // Any other memento type restores only the parent's fields, and the current interval is
        // kept.
        if (memento instanceof SpotlightFilterPartMemento) {
            intervalTime = ((SpotlightFilterPartMemento) memento).getIntervalTime();
        }
    }
}
