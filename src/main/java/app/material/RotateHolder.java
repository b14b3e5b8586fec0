/*
 * A material wrapper with its own translation, scale and rotation matrices, plus an alpha and a
 * blend mode. onClone and onCreateMemento copy the three matrices out as nine-float arrays, and
 * onRestoreFromMemento writes them back. Alpha and blend mode travel only when the target is
 * another RotateHolder or the memento is a PIPWrapperMeo. clone and splitByTime go through the
 * base class's cloneMaterial and splitByTimeMaterial and cast the result back.
 */
package app.material;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;

/**
 * 画中画包装器：自己的变换（旋转、缩放、平移）、透明度与混合模式
 */
public class RotateHolder extends MaterialWrapper
{

    /**
     * Starts fully opaque; onClone copies it to another wrapper, and the memento methods save and
     * restore it.
     */
    public float alpha = 1f;

    public GLBlendMode blendMode = GLBlendMode.NORMAL;

    public final AlphaAnimated animated = new AlphaAnimated();

    public RotateHolder()
    {
    }

    public RotateHolder(Material content)
    {
        super(content);
    }

    @Override
    public void onContentChanged(Material content)
    {
    }

    @Override
    public void onIniMaterial()
    {
    }

    @Override
    public void onRelease()
    {
        // Releasing clears the alpha animation's values, so a reused wrapper does not keep an old
        // animation.
        animated.resetAnimateValues();
    }

    @Override
    public Material instanceCloneMaterial()
    {
        // Builds a new wrapper around a clone of the content only; transform, alpha and blend mode
        // are not set here.
        return new RotateHolder(content.clone());
    }

    @Override
    public MaterialPartMeo instanceCreateMemento()
    {
        // Mementos are made as PIPWrapperMeo, so onCreateMemento and onRestoreFromMemento take
        // their alpha and blend-mode branch.
        return createWrapperMemento();
    }

    public MaterialWrapperMeo createWrapperMemento()
    {
        return new PIPWrapperMeo();
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor)
    {
        // Visitors see this wrapper through their picture-in-picture callback.
        visitor.onPIPWrapper(this);
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime)
    {
    }

    /**
     * 复制自己的变换、透明度与混合模式
     */
    @Override
    public void onClone(Material material)
    {
        super.onClone(material);
        // Each array holds one 3x3 matrix. The three are passed to resetTransMatrix in the order
        // translate, scale, rotate, the same order the memento methods use.
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        getTransform().getTransMatValue(fs);
        getTransform().getScaleMatValue(fd);
        getTransform().getRotateMatValue(fb);
        material.getTransform().resetTransMatrix(fs, fd, fb);
        // Any other material gets the transform alone.
        if (material instanceof RotateHolder)
        {
            ((RotateHolder) material).alpha = alpha;
            ((RotateHolder) material).blendMode = blendMode;
        }
    }

    @Override
    public void onCreateMemento(MaterialPartMeo meo)
    {
        super.onCreateMemento(meo);
        // For another memento type, only what the base class saved is kept.
        if (!(meo instanceof MaterialWrapperMeo))
        {
            return;
        }
        MaterialWrapperMeo wrapperMeo = (MaterialWrapperMeo) meo;
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        getTransform().getTransMatValue(fs);
        getTransform().getScaleMatValue(fd);
        getTransform().getRotateMatValue(fb);
        wrapperMeo.setWrapperTransMatValues(fs);
        wrapperMeo.setWrapperScaleMatValues(fd);
        wrapperMeo.setWrapperRotateMatValues(fb);
        if (meo instanceof PIPWrapperMeo)
        {
            ((PIPWrapperMeo) meo).setAlpha(alpha);
            ((PIPWrapperMeo) meo).setBlendMode(blendMode);
        }
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo meo)
    {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof MaterialWrapperMeo))
        {
            return;
        }
        MaterialWrapperMeo wrapperMeo = (MaterialWrapperMeo) meo;
        // The saved translate, scale and rotate values replace the current transform in one call.
        getTransform().resetTransMatrix(wrapperMeo.getWrapperTransMatValues(), wrapperMeo.getWrapperScaleMatValues(), wrapperMeo.getWrapperRotateMatValues());
        if (meo instanceof PIPWrapperMeo)
        {
            alpha = ((PIPWrapperMeo) meo).getAlpha();
            blendMode = ((PIPWrapperMeo) meo).getBlendMode();
        }
    }

    /**
     * 复制成同类型的包装器
     */
    public RotateHolder cloneBase()
    {
        // If the base class returns another type, the cast throws ClassCastException; clone and
        // splitByTime go through these typed methods.
        return (RotateHolder) cloneMaterial();
    }

    /**
     * 在时间点分割，返回后半段
     */
    public RotateHolder splitBase(long time)
    {
        return (RotateHolder) splitByTimeMaterial(time);
    }

    @Override
    public Material clone()
    {
        return cloneBase();
    }

    @Override
    public Material splitByTime(long time)
    {
        return splitBase(time);
    }
}
