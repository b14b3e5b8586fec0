/*
 * Wraps a material with a blend mode, SCREEN unless set, alongside the transform obtained from
 * getTransform. Cloning and mementos carry both: translation, scale and rotation go across as
 * nine-float arrays and the mode is assigned directly. It keeps no transform field of its own and
 * creates nothing in onIniMaterial.
 */
package app.material;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BlandWrapperMeo;

public final class BlendPart extends MaterialWrapper
{

    /**
     * Default used until a clone, a memento restore or direct assignment replaces it.
     */
    public GLBlendMode blendMode = GLBlendMode.SCREEN;

    public BlendPart()
    {
    }

    public BlendPart(Material material)
    {
        super(material);
    }

    @Override
    public final void onContentChanged(Material material)
    {
    }

    @Override
    public final Material instanceCloneMaterial()
    {
        // Wraps a clone of the content; transform and blend mode are carried over by onClone, not
        // here.
        return new BlendPart(super.content.clone());
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento()
    {
        return new BlandWrapperMeo();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor)
    {
        visitor.onBlandWrapper(this);
    }

    @Override
    public final void onClone(Material material)
    {
        super.onClone(material);
        // Non-BlendPart targets receive only the base class's copy.
        if (!(material instanceof BlendPart))
        {
            return;
        }
        BlendPart blendWrapperPart = (BlendPart) material;
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        getTransform().getTransMatValue(fs);
        getTransform().getScaleMatValue(fd);
        getTransform().getRotateMatValue(fb);
        // Writes through material, the same object as blendWrapperPart, so the target's own
        // transform receives the three matrices.
        material.getTransform().resetTransMatrix(fs, fd, fb);
        blendWrapperPart.blendMode = blendMode;
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo meo)
    {
        super.onCreateMemento(meo);
        // Other memento types keep only the base class's data.
        if (!(meo instanceof BlandWrapperMeo))
        {
            return;
        }
        BlandWrapperMeo blandWrapperMeo = (BlandWrapperMeo) meo;
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        getTransform().getTransMatValue(fs);
        getTransform().getScaleMatValue(fd);
        getTransform().getRotateMatValue(fb);
        blandWrapperMeo.setWrapperTransMatValues(fs);
        blandWrapperMeo.setWrapperScaleMatValues(fd);
        blandWrapperMeo.setWrapperRotateMatValues(fb);
        // The blend mode is saved with the matrices so a restore returns both.
        blandWrapperMeo.setBlendMode(blendMode);
    }

    @Override
    public final void onIniMaterial()
    {
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo meo)
    {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof BlandWrapperMeo))
        {
            return;
        }
        BlandWrapperMeo blandWrapperMeo = (BlandWrapperMeo) meo;
        getTransform().resetTransMatrix(blandWrapperMeo.getWrapperTransMatValues(), blandWrapperMeo.getWrapperScaleMatValues(), blandWrapperMeo.getWrapperRotateMatValues());
        // Replaces the current mode with the memento's, so restoring a memento made by
        // onCreateMemento brings back the mode set at save time.
        blendMode = blandWrapperMeo.getBlendMode();
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime)
    {
    }

    @Override
    public final Material clone()
    {
        // Casts the base copy; a ClassCastException is thrown if the base returns another material
        // type.
        return (BlendPart) super.clone();
    }

    @Override
    public final Material splitByTime(long time)
    {
        // Same cast rule as clone: the piece split off at time must come back as a BlendPart.
        return (BlendPart) super.splitByTime(time);
    }
}
