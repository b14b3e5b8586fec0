/*
 * Base for builders that add timed animation to the children of a layout material. Subclasses
 * supply the three delay intervals and the animate, effect and time build steps. endBuild copies
 * the accumulated duration into the layout's template. removeBuild undoes a build by zeroing every
 * space child's delay and deleting that child's animate materials. getSpaceDelayTime chooses one
 * of the three intervals from a child's content count.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.template;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;

import builder.LayoutBuilder;

import java.util.ArrayList;

/**
 * 布局模板构造者
 *
 */
public abstract class LayoutTemplateBuilder implements LayoutBuilder {

    /**
     * 动画持续总时长
     */
    protected long duration;

    protected MyLayoutMaterial layoutMaterial;

    public LayoutTemplateBuilder(MyLayoutMaterial layoutMaterial) {
        this.layoutMaterial = layoutMaterial;
    }

    @Override
    public void endBuild() {
        // Writes whatever duration the subclass accumulated; if it never set one, the template
        // gets 0.
        layoutMaterial.getTemplate().setDuration(duration);
    }

    @Override
    public void removeBuild() {
        // First pass clears the update delay on every space child; a second pass then strips their
        // animations.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material childMaterial = layoutMaterial.getChild(i);
            if (childMaterial instanceof SpaceMaterial) {
                ((SpaceMaterial) childMaterial).setDelayUpdateTime(0L);
            }
        }

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material childMaterial = layoutMaterial.getChild(i);
            if (childMaterial instanceof SpaceMaterial) {
                // Animate materials are collected first and deleted afterwards, so the material
                // list is not changed while it is being walked by index.
                ArrayList<Material> animateMaterials = new ArrayList<>();
                for (int j = 0; j < childMaterial.getMaterialSize(); j++) {
                    Material material = childMaterial.getMaterial(j);
                    if (material instanceof AnimateMaterial) {
                        animateMaterials.add(material);
                    }
                }

                for (Material material : animateMaterials) {
                    childMaterial.delMaterial(material);
                }
            }
        }
    }

    /**
     * 获取空间组件延迟更新时间
     *
     * @param content 空间组件内容量
     * @return 获取空间组件延迟更新时间
     */
    public long getSpaceDelayTime(int content) {
        // Content 1 to 3 uses the large interval, 4 to 8 the medium, and 9 or more the small; for
        // example, 5 gives medium. Zero or negative counts fall into large.
        if (content <= 3) {
            return getLargeDelayTime();
        } else if (content <= 8) {
            return getMediumDelayTime();
        } else {
            return getSmallDelayTime();
        }
    }

    /**
     * 获取第一个空间组件延迟更新时间
     */
    public long getFirstSpaceDelayTime() {
        // Fixed at 100 whatever the content count.
        return 100;
    }

    /**
     * 获取小时间间隔延迟更新时间
     *
     * @return 小时间间隔延迟更新时间
     */
    public abstract long getSmallDelayTime();

    /**
     * 获取中时间间隔延迟更新时间
     *
     * @return 中时间间隔延迟更新时间
     */
    public abstract long getMediumDelayTime();

    /**
     * 获取大时间间隔延迟更新时间
     *
     * @return 大时间间隔延迟更新时间
     */
    public abstract long getLargeDelayTime();

    @Override
    public abstract void buildAboutAnimate();

    @Override
    public abstract void buildAboutEffect();

    @Override
    public abstract void buildAboutTime();
}
