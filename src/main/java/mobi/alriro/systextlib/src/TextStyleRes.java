package mobi.alriro.systextlib.src;

import mobi.alriro.lib.resource.WBRes;

/**
 * A bubble or text style item: the asset path of its style file and the group it is listed in.
 */
public class TextStyleRes extends WBRes {
    private String textStylePath;
    private String groupName;

    public String getTextStylePath() {
        return textStylePath;
    }

    public void setTextStylePath(String textStylePath) {
        this.textStylePath = textStylePath;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
