package mobi.alriro.systextlib;

/**
 * One row of the palette chooser: its title, its icon and selected icon, and the index of its
 * colour set.
 */
public class ColorChangeSelectorEntity {
    private final int displayNameID;
    private final int iconID;
    private final int selectIconID;
    private final int colorArrayIndex;

    public ColorChangeSelectorEntity(int displayNameID, int iconID, int selectIconID, int colorArrayIndex) {
        this.displayNameID = displayNameID;
        this.iconID = iconID;
        this.selectIconID = selectIconID;
        this.colorArrayIndex = colorArrayIndex;
    }

    public int getDisplayNameID() {
        return displayNameID;
    }

    public int getIconID() {
        return iconID;
    }

    public int getSelectIconID() {
        return selectIconID;
    }

    public int getColorArrayIndex() {
        return colorArrayIndex;
    }
}
