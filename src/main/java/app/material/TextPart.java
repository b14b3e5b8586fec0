/*
 * Text wrapper built on RotateHolder that shares its content's transform instead of holding one,
 * because getTransform returns the content's. Alpha and blend mode, both inherited fields, travel
 * through TextWrapperMeo on save and restore, and each play-time update copies alpha into a
 * TextMaterial content's alphaScale. Cloning and splitting go through the base cloneBase and
 * splitBase and cast the result.
 */
package app.material;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

public final class TextPart extends RotateHolder
{

    public TextPart()
    {
    }

    public TextPart(Material material)
    {
        super(material);
    }

    @Override
    public final RotateHolder splitBase(long time)
    {
        // Casts the base split; throws ClassCastException if the base returns another RotateHolder
        // type.
        return (TextPart) super.splitBase(time);
    }
    @Override
    public final RotateHolder cloneBase()
    {
        return (TextPart) super.cloneBase();
    }

    @Override
    public final Material instanceCloneMaterial()
    {
        return new TextPart(content.clone());
    }

    @Override
    public final MatrixTransform getTransform()
    {
        // The wrapper has no transform of its own, so changing it acts on the content; a null
        // content makes this throw.
        return content.getTransform();
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento()
    {
        return new TextWrapperMeo();
    }

    @Override
    public final MaterialWrapperMeo createWrapperMemento()
    {
        // Same memento type as instanceCreateMemento, so either path yields a TextWrapperMeo that
        // onCreateMemento fills.
        return new TextWrapperMeo();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor)
    {
        visitor.onTextWrapper(this);
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo meo)
    {
        super.onCreateMemento(meo);
        if (!(meo instanceof TextWrapperMeo))
        {
            return;
        }
        TextWrapperMeo textWrapperMeo = (TextWrapperMeo) meo;
        // Saved after the base fields; only these two inherited values are added.
        textWrapperMeo.setAlpha(alpha);
        textWrapperMeo.setBlendMode(blendMode);
    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo meo)
    {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof TextWrapperMeo))
        {
            return;
        }
        TextWrapperMeo textWrapperMeo = (TextWrapperMeo) meo;
        alpha = textWrapperMeo.getAlpha();
        blendMode = textWrapperMeo.getBlendMode();
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime)
    {
        Material material = this.content;
        // For non-text content nothing changes; for a TextMaterial, whatever alpha holds becomes
        // its alphaScale, refreshed on every update.
        if ((material instanceof TextMaterial))
        {
            ((TextMaterial) material).alphaScale = alpha;
        }
    }

    @Override
    public final Material clone()
    {
        // Goes through cloneBase rather than super.clone(), so clone and cloneBase share one path
        // and one cast.
        return (TextPart) super.cloneBase();
    }

    @Override
    public final Material splitByTime(long time)
    {
        // Splitting likewise goes through splitBase, so both split entry points return the same
        // TextPart.
        return (TextPart) super.splitBase(time);
    }

}
