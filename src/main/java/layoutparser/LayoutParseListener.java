/*
 * Receives the parts of a layout template as the parser reads them: background, sticker and plain
 * layouts, private and public lines, horizontal, vertical and tilt controls, the bindings, and the
 * extra style.
 */
package layoutparser;

import android.graphics.Rect;

import java.util.List;

import collage.LayoutConfig;
import collage.LayoutStyle;

/**
 * 布局模板解析的回调：解析器读到的每个区域、线、控制与绑定都交给它构建
 */
public interface LayoutParseListener {

    void buildBgImageLayout(String uuid, Rect drawRect, String path, String relationLine);

    /**
     * A binding names its control and the layouts on each side as strings, not as objects.
     */
    void buildHorizontalBinding(String controlName, List<String> topLayouts, List<String> bottomLayouts);

    void buildHorizontalControl(String controlId, Rect drawRect);

    void buildLayout(String uuid, Rect locationRect, LayoutConfig config);

    void buildPrivateLine(String lineName, Rect line);

    void buildPublicLine(String lineName, Rect line, boolean isHorizontal, float start, float end);

    void buildTiltControl(String controlId, Rect location, String positionLine);

    void buildVerticalBinding(String controlName, List<String> leftLayouts, List<String> rightLayouts);

    void buildVerticalControl(String controlId, Rect drawRect);

    void buildStickerImageLayout(String uuid, Rect locationRect, String image);

    void setPuzzleExtras(LayoutStyle puzzleExtras);
}
