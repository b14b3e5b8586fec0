/*
 * Snapshot for a puzzle mask style built from an SVG path string. It stores the SVG's width and
 * height, scale factors and a line width next to the shared base fields, and restores into a new
 * PuzzleMaskStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.PuzzleMaskStyle;

/**
 * 拼图（SVG）蒙版样式快照
 */
public class PuzzleMaskStyleMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;

    private float lineWidth;
    /**
     * The SVG's own width and height, kept as floats apart from the scale factors; nothing here
     * relates them to each other.
     */
    private float svgWidth;
    private float svgHeight;
    private float scaleDx;
    private float scaleDy;
    /**
     * Stored as a plain string and returned unchanged; a null path stays null.
     */
    private String svgPath;

    public PuzzleMaskStyleMeo() {
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    public String getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new PuzzleMaskStyle();
    }
}
