/*
 * A GPUImageView that keeps a list of filters, pushes one adjustment value into each of them and
 * then re-renders.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.LinkedList;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.resource.WBRes;

public class GPUFilterView extends GPUImageView {

    public final LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

    public GPUFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new GPUImageFilterGroup(filters);
    }

    public void setLens(WBRes lens) {

    }

    /**
     * Filters are adjusted in list order, each through a new FilterAdjuster. requestRender runs
     * even when the list is empty, so a call always asks for a fresh frame.
     */
    public void setAdjust(int adjust) {
        for (int i = 0; i < filters.size(); i++) {
            new GPUImageFilterTools.FilterAdjuster(filters.get(i)).adjust(adjust);
        }

        requestRender();
    }

    public GPUFilterView(Context context) {
        super(context);
        new GPUImageFilterGroup(filters);
    }
}
