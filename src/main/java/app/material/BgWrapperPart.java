/*
 * Wraps a material and gives the wrapper its own MatrixTransform, separate from the content's.
 * Translation, scale and rotation each move as a nine-float array: onClone copies them into the
 * clone's transform, onCreateMemento stores them in a BgWrapperMeo and onRestoreFromMemento writes
 * them back. Within this class the transform field is assigned only in onIniMaterial, so that hook
 * must have run before any of these are called.
 */
package app.material;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.BgWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

public final class BgWrapperPart extends MaterialWrapper
{

    public MatrixTransform transform;

    public BgWrapperPart()
    {
    }

    public BgWrapperPart(Material material)
    {
        super(material);
    }

    @Override
    public final MatrixTransform getTransform()
    {
        return transform;
    }

    @Override
    public final void onContentChanged(Material material)
    {
    }

    @Override
    public final Material instanceCloneMaterial()
    {
        // Only the content is cloned here; the wrapper's transform is not copied by this call,
        // onClone carries it over.
        return new BgWrapperPart(content.clone());
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento()
    {
        return new BgWrapperMeo();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor)
    {
        visitor.onBgWrapper(this);
    }

    @Override
    public final void onClone(Material material)
    {
        super.onClone(material);
        // Other material types get only the base class's copy; the step below needs a
        // BgWrapperPart target whose transform already exists.
        if (!(material instanceof BgWrapperPart))
        {
            return;
        }
        BgWrapperPart bgWrapperPart = (BgWrapperPart) material;
        // Each array is filled with nine values from this transform, and all three are then handed
        // to the target in one reset.
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        transform.getTransMatValue(fs);
        transform.getScaleMatValue(fd);
        transform.getRotateMatValue(fb);
        bgWrapperPart.transform.resetTransMatrix(fs, fd, fb);
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo meo)
    {
        super.onCreateMemento(meo);
        // A memento of another type keeps only what the base class saved.
        if (!(meo instanceof BgWrapperMeo))
        {
            return;
        }
        // Typed as the parent memento class, which supplies the three setters used below.
        MaterialWrapperMeo bgWrapperMeo = (BgWrapperMeo) meo;
        float[] fs = new float[9];
        float[] fd = new float[9];
        float[] fb = new float[9];
        transform.getTransMatValue(fs);
        transform.getScaleMatValue(fd);
        transform.getRotateMatValue(fb);
        bgWrapperMeo.setWrapperTransMatValues(fs);
        bgWrapperMeo.setWrapperScaleMatValues(fd);
        bgWrapperMeo.setWrapperRotateMatValues(fb);
    }

    @Override
    public final void onIniMaterial()
    {
        // Every other transform access in this class depends on this assignment.
        transform = new MatrixTransform();
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo meo)
    {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof BgWrapperMeo))
        {
            return;
        }
        MaterialWrapperMeo bgWrapperMeo = (BgWrapperMeo) meo;
        // Restores all three matrices in one reset, in the same translation, scale, rotation order
        // they were saved in.
        transform.resetTransMatrix(bgWrapperMeo.getWrapperTransMatValues(), bgWrapperMeo.getWrapperScaleMatValues(), bgWrapperMeo.getWrapperRotateMatValues());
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
        return (BgWrapperPart) super.clone();
    }

    @Override
    public final Material splitByTime(long time)
    {
        // Same cast rule as clone: the piece split off at time must come back as a BgWrapperPart.
        return (BgWrapperPart) super.splitByTime(time);
    }
}
