/*
 * Serializable record of a project background. Its kind constant selects which background class to
 * rebuild, and it also keeps the name, image file, location type, blur radius and color that the
 * kinds use. createBackgroundRes reads only kind, and the caller then fills the new object from
 * this memento, so kind must be set before that call.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * 背景的备忘录：记录背景的种类和各自的参数
 */
public class BackgroundMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    public static final int KIND_IMAGE = 0;
    public static final int KIND_BLUR = 1;
    public static final int KIND_COLOR = 2;

    /**
     * Defaults to KIND_IMAGE, so a memento whose kind was never set rebuilds a plain
     * BackgroundRes.
     */
    private int kind = KIND_IMAGE;
    private String name;
    private String imageFileName;
    private WBRes.LocationType imageType;
    private int blurRadius;
    private int color;

    /**
     * 按种类新建背景（之后再 restoreFromMemento）
     */
    public BackgroundRes createBackgroundRes() {
        // KIND_IMAGE and any unknown kind, such as 5, both fall to the default branch and yield a
        // plain BackgroundRes.
        switch (kind) {
            case KIND_BLUR:
                return new BlurBackgroundRes();
            case KIND_COLOR:
                return new ColorBackgroundRes();
            default:
                return new BackgroundRes();
        }
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
