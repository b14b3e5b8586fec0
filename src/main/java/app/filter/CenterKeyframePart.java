/*
 * Filter part whose effect centre follows keyframes: pointsByTime maps a Long play time to a
 * PointF centre, and the GPU filter is built by GPUFilterFactory from the part's type. On each
 * setPlayTime the map is scanned to choose a centre, which is copied into the swirl filter held by
 * the SwirlCenterPart subclass.
 */
package app.filter;

import android.graphics.PointF;

import com.bumptech.glide.AppGlobals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public abstract class CenterKeyframePart extends FilterPart {
    /**
     * The scan walks entries in insertion order, not sorted key order, so the first matching entry
     * depends on the order keyframes were put in.
     */
    public final LinkedHashMap pointsByTime = new LinkedHashMap();
    public final GPUImageFilter filter;

    public CenterKeyframePart(GPUFilterType type, long startTime, long endTime) {
        super(type, startTime, endTime);
        filter = GPUFilterFactory.createFilterForType(AppGlobals.context, type);
    }

    @Override
    public final void setPlayTime(long playTime) {
        PointF found = null;
        PointF last = null;
        for (Map.Entry entry : (Set<Map.Entry>) pointsByTime.entrySet()) {
            // With keys 100, 200, 300 and playTime 150, the entry at 200 matches; with playTime
            // 400, or with 0 or a negative time (the 0L < playTime test fails), nothing matches
            // and the point at 300 ends up in last.
            if (0L < playTime && playTime <= (Long) entry.getKey()) {
                found = (PointF) entry.getValue();
                break;
            }
            last = (PointF) entry.getValue();
        }
        // Prefer the first keyframe at or after the play time, else fall back to the last one seen.
        if (found != null || last == null) {
            last = found;
        }
        if (last != null) {
            float x = last.x;
            float y = last.y;
            // The cast means setPlayTime only works when this is a SwirlCenterPart.
            SwirlCenterPart swirlPart = (SwirlCenterPart) this;
            switch (swirlPart.variant) {
                case 0:
                    {
                        GPUImageSwirlBulgeFilter bulgeFilter = (GPUImageSwirlBulgeFilter) swirlPart.swirlFilter;
                        if (bulgeFilter != null) {
                            // A fresh PointF is passed, so the filter does not hold the map's
                            // keyframe object.
                            bulgeFilter.setCenter(new PointF(x, y));
                        }
                        break;
                    }
                default:
                    {
                        GPUImageSwirlFilter swirlFilter = (GPUImageSwirlFilter) swirlPart.swirlFilter;
                        if (swirlFilter != null) {
                            swirlFilter.setCenter(new PointF(x, y));
                        }
                        break;
                    }
            }
        }
    }
}
