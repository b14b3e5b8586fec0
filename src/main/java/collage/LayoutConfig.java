/*
 * Mutable holder for one collage cell's settings: image path, texts, icon, stroke width, four
 * flags, a mode, a selected index, and JSON arrays of points and colors. Each setter only assigns
 * its public field and checks nothing.
 */
package collage;

import org.json.JSONArray;

public final class LayoutConfig {
    public String imagePath, title, subtitle, icon;
    public float strokeWidth;
    public boolean flipped, mirrored, tiled, hidden;
    /**
     * selectedIndex starts at -1, while mode starts at 0.
     */
    public int mode, selectedIndex = -1;
    /**
     * The arrays are stored by reference, so later changes made by the caller show through.
     */
    public JSONArray points, colors;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPoints(JSONArray points) {
        this.points = points;
    }

    public void setColors(JSONArray colors) {
        this.colors = colors;
    }

}
