/*
 * Leaf material that draws one GPU filter: it stores a filter type and a strength, and its
 * animation can scale that strength and set a filter time. drawFilter prepares the render context
 * for the type, writes the animated strength and time into the prepared filter, then asks the
 * renderer to draw with that strength as alpha. Type and strength are carried through cloning,
 * splitting and snapshots.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.FilterAnimated;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import drawing.RenderOptions;
import render.FilterRenderContext;
import render.FilterRenderer;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * 滤镜素材：在父素材已绘制的画面上应用一个滤镜
 */
public class FilterMaterial extends Material implements AnimateSupport {

    /**
     * Null means no filter: drawFilter then returns without drawing.
     */
    protected GPUFilterType filterType;

    // 滤镜强度 0..1
    protected float filterMix = 1f;

    /**
     * Set by a field initializer, so it is still unset while Material's constructor runs
     * onIniMaterial; that hook is empty here.
     */
    private final FilterAnimated animated = new FilterAnimated();

    public FilterMaterial() {
    }

    public FilterMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    @Override
    public FilterAnimated getAnimated() {
        return animated;
    }

    /**
     * 把动画后的强度和时间写入当前滤镜，返回以强度为透明度的绘制选项
     */
    public RenderOptions setMixToFilter(FilterRenderContext context) {
        // Example: filterMix 0.8 with an animated multiplier of 0.5 gives 0.4, both on the filter
        // and as the options' alpha.
        float mix = animated.getAnimatedMix(filterMix);
        GPUImageFilter filter = context.filter;
        // A context without a filter still yields options carrying the strength.
        if (filter != null) {
            filter.setMix(mix);
            if (filter instanceof FilterTimeChangeListener) {
                ((FilterTimeChangeListener) filter).setTime(animated.getAnimatedTime());
            }
        }
        RenderOptions options = new RenderOptions();
        options.alpha = mix;
        return options;
    }

    /**
     * 取得本类型的滤镜，写入强度后绘制；没有滤镜类型时不绘制
     */
    public void drawFilter(FilterRenderer renderer, FilterRenderContext context) {
        if (filterType == null) {
            return;
        }
        // The media path, when present, is handed to prepare as a resource path; without media it
        // stays null.
        String resPath = null;
        if (getMediaPart() != null && getMediaPart().getMediaPath() != null) {
            resPath = getMediaPart().getMediaPath().getPath();
        }
        // prepare runs first because setMixToFilter reads context.filter and must see the filter
        // for this type.
        context.prepare(filterType, resPath);
        RenderOptions options = setMixToFilter(context);
        renderer.drawFilterWith(context, options);
    }

    @Override
    public void onIniMaterial() {
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        visitor.onFilterMaterial(this);
    }

    @Override
    public Material instanceCloneMaterial() {
        // The type is passed here and copied again in onClone together with the strength;
        // animation values are not copied.
        return new FilterMaterial(filterType);
    }

    @Override
    public void onClone(Material copy) {
        super.onClone(copy);
        if (copy instanceof FilterMaterial) {
            ((FilterMaterial) copy).filterType = filterType;
            ((FilterMaterial) copy).filterMix = filterMix;
        }
    }

    @Override
    public FilterMaterial splitByTime(long time) {
        // Same split as Material: null unless time lies strictly inside the range, otherwise the
        // second half cast to FilterMaterial.
        return (FilterMaterial) super.splitByTime(time);
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new FilterMaterialMeo();
    }

    @Override
    public void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (meo instanceof FilterMaterialMeo) {
            ((FilterMaterialMeo) meo).setFilterType(filterType);
            ((FilterMaterialMeo) meo).setFilterMix(filterMix);
        }
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (meo instanceof FilterMaterialMeo) {
            FilterMaterialMeo filterMeo = (FilterMaterialMeo) meo;
            // A saved null type keeps the current type, while the strength is always taken from
            // the snapshot.
            if (filterMeo.getFilterType() != null) {
                filterType = filterMeo.getFilterType();
            }
            filterMix = filterMeo.getFilterMix();
        }
    }

    @Override
    public void onRelease() {
        // Release resets only the animation values, back to strength 1 and time 0.
        animated.resetAnimateValues();
    }
}
