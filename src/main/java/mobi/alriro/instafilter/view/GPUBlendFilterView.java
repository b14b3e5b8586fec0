/*
 * A GPUImageView that keeps a list of filters and applies one adjustment value to all of them at
 * once.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.LinkedList;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class GPUBlendFilterView extends GPUImageView {

    public final LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

    public GPUBlendFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new GPUImageFilterGroup(filters);
    }

    /**
     * Each filter in the list gets the same value through its own FilterAdjuster, and then a
     * render is requested so the change shows. With an empty list, only the render happens.
     */
    public void setAdjust(int adjust) {
        for (int i = 0; i < filters.size(); i++) {
            new GPUImageFilterTools.FilterAdjuster(filters.get(i)).adjust(adjust);
        }

        requestRender();
    }

    public GPUBlendFilterView(Context context) {
        super(context);
        new GPUImageFilterGroup(filters);
    }
}
