/*
 * Holds one color in several forms: separate int channels, a packed int, a string and float
 * channel ratios. Only the string is used to build the restored ColorMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 颜色素材快照，fBlur 保存蓝色比例
 */
public class ColorMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * The setters do not keep these forms in agreement with one another. Whoever fills the
     * snapshot must set them together.
     */
    private int red;
    private int green;
    private int blue;
    private int color;
    private String colorStr;
    private float fRed;
    private float fGreen;
    private float fBlur;

    public ColorMaterialMeo() {
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public float getfRed() {
        return fRed;
    }

    public void setfRed(float fRed) {
        this.fRed = fRed;
    }

    public float getfGreen() {
        return fGreen;
    }

    public void setfGreen(float fGreen) {
        this.fGreen = fGreen;
    }

    public float getfBlur() {
        return fBlur;
    }

    public void setfBlur(float fBlur) {
        this.fBlur = fBlur;
    }

    /**
     * Only colorStr feeds the constructor, so it must be set before restoring; it is null
     * otherwise.
     */
    @Override
    public Material instanceMaterialObject() {
        return new ColorMaterial(colorStr);
    }
}
