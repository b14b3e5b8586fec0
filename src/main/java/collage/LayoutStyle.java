/*
 * Mutable style record for a collage item; scale starts at 1, the setters only assign their
 * fields, and tag can be set only through the field.
 */
package collage;

public final class LayoutStyle {
    public float scale = 1f;
    public int index;
    public boolean enabled;
    public String label, tag;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
