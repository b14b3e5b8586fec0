/*
 * Fills an area with one solid color. The constructor parses a color string once into a packed
 * int, that int's red, green and blue bytes, and the same bytes as 0–1 ratios. These public fields
 * are what the memento hooks save and load. Cloning rebuilds the object from colorStr, while
 * restoring copies every stored value back without parsing again. The play-time, init, visitor and
 * release hooks do nothing.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Color;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.ColorMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 颜色铺底的美工类
 *
 */
public final class ColorMaterial extends Material {

    public String colorStr;
    public int color;
    public int red;
    public int green;
    public int blue;
    public float redRatio;
    public float greenRatio;
    public float blueRatio;

    public ColorMaterial(String colorStr) {
        this.colorStr = colorStr;
        // Color.parseColor throws IllegalArgumentException for a string it can't read, so a bad
        // colorStr fails here. For example, "#FF8000" gives red 255, green 128 and blue 0, and
        // ratios of 1.0, about 0.502 and 0.0.
        this.color = Color.parseColor(colorStr);
        this.red = Color.red(color);
        this.green = Color.green(color);
        this.blue = Color.blue(color);
        // Dividing by 255f keeps the ratio a float. An int division would round every channel
        // below 255 down to 0.
        this.redRatio = red / 255f;
        this.greenRatio = green / 255f;
        this.blueRatio = blue / 255f;
        setInfinite(true);
    }

    @Override
    public final Material instanceCloneMaterial() {
        // Building from colorStr derives every other field again, so the clone matches this object
        // as long as colorStr agrees with those fields.
        return new ColorMaterial(colorStr);
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new ColorMaterialMeo();
    }

    @Override
    public final void onCreateMemento(@NonNull MaterialPartMeo meo) {
        super.onCreateMemento(meo);

        // A memento of another type gets only what the base class writes.
        if (!(meo instanceof ColorMaterialMeo)) {
            return;
        }

        ColorMaterialMeo colorMaterialMeo = (ColorMaterialMeo) meo;
        colorMaterialMeo.setRed(red);
        colorMaterialMeo.setGreen(green);
        colorMaterialMeo.setBlue(blue);
        colorMaterialMeo.setColor(color);
        colorMaterialMeo.setColorStr(colorStr);
        // The ratios go out through setfRed, setfGreen and setfBlur, and come back through the
        // matching getters in onRestoreFromMemento.
        colorMaterialMeo.setfBlur(blueRatio);
        colorMaterialMeo.setfGreen(greenRatio);
        colorMaterialMeo.setfRed(redRatio);
    }

    @Override
    public final void onRestoreFromMemento(@NonNull MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);

        if (!(meo instanceof ColorMaterialMeo)) {
            return;
        }

        // Fields are copied as stored rather than derived from colorStr, so a restored object
        // keeps exactly the saved channel and ratio values.
        ColorMaterialMeo colorMaterialMeo = (ColorMaterialMeo) meo;
        this.blue = colorMaterialMeo.getBlue();
        this.red = colorMaterialMeo.getRed();
        this.green = colorMaterialMeo.getGreen();
        this.color = colorMaterialMeo.getColor();
        this.colorStr = colorMaterialMeo.getColorStr();
        this.blueRatio=colorMaterialMeo.getfBlur();
        this.greenRatio=colorMaterialMeo.getfGreen();
        this.redRatio=colorMaterialMeo.getfRed();
    }

    @Override
    public final void onIniMaterial() {

    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {

    }

    @Override
    public final void onRelease() {

    }
}
