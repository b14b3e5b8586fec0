/*
 * Reads a JSON collage template and replays it as an ordered series of LayoutMaterialBuilder
 * calls: one LayoutStyle from the optional puzzle_extras object, then public and private lines,
 * the required rect cells with a LayoutConfig each, stickers, background images, horizontal,
 * vertical and tilt controls, and finally horizontal and vertical bindings. The public fields
 * backgroundPath and sourceDir must be assigned before parse for relative asset paths to be
 * expanded into full paths. scalePosition maps 1000-unit coordinates into pixel space when a
 * template turns off its isNeedScale default, and toString reuses the two path fields for type 2.
 */
package layout;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collage.LayoutConfig;
import collage.LayoutStyle;
import aspect.ScaleType;

public final class LayoutParser {
    /**
     * Only read by toString, where the value 2 selects the RomInfo text form; parse does not look
     * at it.
     */
    public final int type;
    /**
     * Prefix put in front of mask and sticker paths; while it is null or empty, TextUtils.isEmpty
     * skips every rewrite and paths go to the builder as read from JSON. toString prints it as the
     * name for type 2.
     */
    public String backgroundPath;
    /**
     * Folder name inserted after each "magzines/" occurrence during the path rewrite; it only
     * matters when backgroundPath is non-empty, and a null value is appended by StringBuffer as
     * the text null.
     */
    public String sourceDir;

    /**
     * Only type is fixed here; both path fields start null, so no path is rewritten until they are
     * assigned.
     */
    public LayoutParser(int type) {
        super();
        this.type = type;
    }

    // Scales positions given on a 1000-unit grid by the shorter side and adds a centring offset.
    public static void scalePosition(
        final int[] position,
        final float width,
        final float height,
        final float ratio
    ) {
        // Using the shorter side as the factor for both axes keeps a square 1000-unit grid inside
        // the target with equal scaling horizontally and vertically.
        final float minSide = Math.min(
            width,
            height
        );
        int offsetY;
        int offsetX;
        // ratio alone chooses which axis receives the centring offset. Example: width 800, height
        // 1200, ratio 0.5 gives minSide 800, offsetY 200, offsetX 0, so [100,100,900,900] becomes
        // [80,280,720,920].
        if (ratio < 1.0F) {
            // Math.round(float) returns an int, so the halving is integer division truncating
            // toward zero: a difference of 301 gives 150, and a negative difference gives a
            // negative offset.
            offsetY = Math.round(height - width) / 2;
            offsetX = 0;
        } else {
            // parse always passes ratio 1.0 with maxWidth equal to maxHeight, so this branch runs
            // with both offsets zero and each coordinate becomes value*maxWidth/1000, e.g. 500
            // with tWidth 720 gives 360.
            offsetX = Math.round(width - height) / 2;
            offsetY = 0;
        }
        // The array is overwritten in place and needs at least four entries, used as left, top,
        // right, bottom in the Rect that parse builds; the int cast truncates before the offset is
        // added.
        position[0] = (int) (position[0] / 1000.0F * minSide) + offsetX;
        position[1] = (int) (position[1] / 1000.0F * minSide) + offsetY;
        position[2] = (int) (position[2] / 1000.0F * minSide) + offsetX;
        position[3] = (int) (position[3] / 1000.0F * minSide) + offsetY;
    }

    /**
     * Nothing is returned; all output goes through builder calls in a fixed order, and a
     * JSONException anywhere stops the remaining sections while the builder calls already made
     * stay in effect.
     */
    public final void parse(
        final JSONObject object,
        final LayoutMaterialBuilder builder
    ) {
        // Stays empty unless puzzle_extras turns on a mask image and supplies its path, and
        // reaches the style only in that case.
        String maskPath = "";
        // Fixed value that is only written to the diagnostic log below.
        final ScaleType scaleType = ScaleType.SCALE_BY_ORIGINAL;
        // A null object returns at once with no builder calls, not even setPuzzleExtras.
        if (object == null) {
            return;
        }
        try {
            // data is required: if it is absent or not an object, getJSONObject throws and the
            // catch at the end returns before any builder call.
            final var data = object.getJSONObject("data");
            int maxWidth;
            int maxHeight;
            // The target size is square: tWidth under data is used for both sides only when
            // puzzle_extras is also present; otherwise both are 1000, the size of the coordinate
            // grid.
            if (!data.isNull("puzzle_extras") && !data.isNull("tWidth")) {
                maxWidth = data.getInt("tWidth");
                maxHeight = maxWidth;
            } else {
                maxWidth = 1000;
                maxHeight = 1000;
            }
            // Diagnostic line logged at error level on every parse that gets past data.
            Log.e(
                "positionData",
                new StringBuilder("maxWidth=").append(
                    maxWidth
                ).append(
                    "----maxheight="
                ).append(
                    maxHeight
                ).append(
                    "-----scaleType="
                ).append(
                    scaleType
                ).toString()
            );
            // Both are assigned on each branch below; needScale later decides, for rect, sticker,
            // bgImage and control positions, whether scalePosition runs.
            final LayoutStyle puzzleStyle;
            boolean needScale;
            if (!data.isNull("puzzle_extras")) {
                // puzzle_extras present but not an object makes getJSONObject throw, ending the
                // parse before setPuzzleExtras.
                final var extras = data.getJSONObject("puzzle_extras");
                // A value that is present but not convertible to boolean makes getBoolean throw
                // JSONException, which ends the whole parse at the catch below before any builder
                // call.
                if (!extras.isNull("blur_background")) {
                    extras.getBoolean(
                        "blur_background"
                    );
                }
                if (!extras.isNull("blur_image_number")) {
                    extras.getInt(
                        "blur_image_number"
                    );
                }
                if (!extras.isNull("circular")) {
                    extras.getBoolean(
                        "circular"
                    );
                }
                // Presence of shapeRoundRect makes shapeRadius mandatory: getInt on a missing
                // shapeRadius throws and ends the parse before any builder call.
                if (!extras.isNull("shapeRoundRect")) {
                    extras.getInt(
                        "shapeRadius"
                    );
                    extras.getBoolean(
                        "shapeRoundRect"
                    );
                }
                if (!extras.isNull("isImageBackground")) {
                    extras.getBoolean(
                        "isImageBackground"
                    );
                }
                if (!extras.isNull("imageName")) {
                    final var imageName = extras.getString(
                        "imageName"
                    );
                    if (!TextUtils.isEmpty(
                        this.backgroundPath
                    )
                    ) {
                        imageName.replace(
                            "magzines/",
                            new StringBuffer(
                                "magzines/"
                            ).append(
                                this.sourceDir
                            ).append(
                                "/"
                            )
                        );
                        new StringBuffer(
                            this.backgroundPath
                        );
                    }
                }
                if (!extras.isNull("shadowSelected")) {
                    extras.getBoolean(
                        "shadowSelected"
                    );
                }
                // Defaults to true when isNeedScale is missing or null; only an explicit false
                // turns on scalePosition for the later sections. Example: isNeedScale false with
                // data tWidth 720 maps a rect coordinate 500 to 360.
                needScale = extras.isNull("isNeedScale") || extras.getBoolean("isNeedScale");
                Log.e(
                    "isNeedScale",
                    new StringBuilder().append(
                        needScale
                    ).toString()
                );
                // A mask is used only when isMaskImage is true; maskImagePath is then optional,
                // and without it the style's label is the empty string.
                final boolean maskImage = !extras.isNull("isMaskImage") && extras.getBoolean("isMaskImage");
                if (maskImage && !extras.isNull("maskImagePath")) {
                    maskPath = extras.getString(
                        "maskImagePath"
                    );
                    // Rewrite example: backgroundPath "/sdcard/t/", sourceDir "s1" and
                    // maskImagePath "magzines/m.png" give "/sdcard/t/magzines/s1/m.png"; every
                    // "magzines/" occurrence is expanded, and a path without it is only prefixed.
                    if (!TextUtils.isEmpty(
                        this.backgroundPath
                    )
                    ) {
                        final var replaced = maskPath.replace(
                            "magzines/",
                            new StringBuffer(
                                "magzines/"
                            ).append(
                                this.sourceDir
                            ).append(
                                "/"
                            )
                        );
                        maskPath = new StringBuffer(
                            this.backgroundPath
                        ).append(
                            replaced
                        ).toString();
                    }
                }
                if (!extras.isNull("haveIcon")
                    && extras.getBoolean("haveIcon")
                    && !extras.isNull("iconPath")
                ) {
                    extras.getString(
                        "iconPath"
                    );
                }
                if (!extras.isNull("isoverlap")) {
                    extras.getBoolean(
                        "isoverlap"
                    );
                }
                // scaleWH may be fractional; it is read as a double and narrowed to float,
                // defaulting to 1.0 as in the branch without extras.
                final float scaleWH = !extras.isNull(
                    "scaleWH"
                ) ? (float) extras.getDouble("scaleWH") : 1.0F;
                if (!extras.isNull("isSetPadding")) {
                    extras.getBoolean(
                        "isSetPadding"
                    );
                }
                // Unlike maxWidth, this tWidth comes from inside puzzle_extras and defaults to 0;
                // it feeds setIndex, not scaling.
                final int width = !extras.isNull(
                    "tWidth"
                ) ? extras.getInt("tWidth") : 0;
                // Mapping onto the style: isMaskImage to setEnabled, scaleWH to setScale, extras
                // tWidth to setIndex, and the resolved mask path to setLabel only while masking is
                // on.
                puzzleStyle = new LayoutStyle();
                puzzleStyle.setEnabled(
                    maskImage
                );
                puzzleStyle.setScale(
                    scaleWH
                );
                puzzleStyle.setIndex(
                    width
                );
                if (maskImage) {
                    puzzleStyle.setLabel(
                        maskPath
                    );
                }
            } else {
                // Without puzzle_extras the style carries only scale 1.0, and positions are never
                // passed through scalePosition.
                puzzleStyle = new LayoutStyle();
                puzzleStyle.setScale(1.0F);
                needScale = true;
            }
            // Reached once per parse, before any line, cell or control is built.
            builder.setPuzzleExtras(
                puzzleStyle
            );
            // Line sections are optional, and their positions bypass scalePosition whatever
            // needScale says.
            if (!data.isNull("public_lines")) {
                final var lines = data.getJSONArray("public_lines");
                // Each entry needs name and position; a missing one throws and aborts this and
                // every later section.
                for (int index = 0; index < lines.length(); index++) {
                    final var line = lines.getJSONObject(
                        index
                    );
                    final var name = line.getString(
                        "name"
                    );
                    final var positionArray = line.getJSONArray(
                        "position"
                    );
                    // Missing trailing coordinates stay 0; an array longer than four throws
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                    // intercept.
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    // Rect takes left, top, right, bottom in that order, so the position array is
                    // read in that layout.
                    final Rect rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    // border_min and border_max are read as ints but passed as floats, with -1
                    // standing for absent; border_from_y defaults to false.
                    final boolean borderFromY = !line.isNull("border_from_y") && line.getBoolean("border_from_y");
                    final float borderMin = !line.isNull(
                        "border_min"
                    ) ? line.getInt("border_min") : -1.0F;
                    final float borderMax = !line.isNull(
                        "border_max"
                    ) ? line.getInt("border_max") : -1.0F;
                    builder.buildPublicLine(
                        name,
                        rect,
                        borderFromY,
                        borderMin,
                        borderMax
                    );
                }
            }
            // Private lines carry only a name and a rectangle, with the same four-slot position
            // array and no scaling.
            if (!data.isNull(
                "private_lines"
            )
            ) {
                final var lines = data.getJSONArray(
                    "private_lines"
                );
                for (int index = 0; index < lines.length(); index++) {
                    final var line = lines.getJSONObject(
                        index
                    );
                    final var name = line.getString(
                        "name"
                    );
                    final var positionArray = line.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    final Rect rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    builder.buildPrivateLine(
                        name,
                        rect
                    );
                }
            }
            // rect is the only mandatory array: if it is missing, getJSONArray throws and
            // stickers, background images, controls and bindings are all skipped, though the style
            // and lines were already sent to builder.
            final var rects = data.getJSONArray(
                "rect"
            );
            for (int index = 0; index < rects.length(); index++) {
                final var item = rects.getJSONObject(
                    index
                );
                final var name = item.getString(
                    "name"
                );
                final var positionArray = item.getJSONArray(
                    "position"
                );
                final int[] position = new int[4];
                for (int k = 0; k < positionArray.length(); k++) {
                    position[k] = positionArray.getInt(
                        k
                    );
                }
                // Scaling runs only when needScale is false; with maxWidth equal to maxHeight and
                // ratio 1.0 it multiplies each value by maxWidth/1000 with no offset.
                if (!needScale) {
                    LayoutParser.scalePosition(
                        position,
                        maxWidth,
                        maxHeight,
                        1.0F
                    );
                } else {
                    // On this branch the coordinates are not changed, so the before and after log
                    // lines print the same values.
                    Log.e(
                        "LayoutFactory",
                        new StringBuilder(
                            "before --- positionData[0]="
                        ).append(
                            position[0]
                        ).append(
                            "----------positionData[1]="
                        ).append(
                            position[1]
                        ).append(
                            "----------positionData[2]="
                        ).append(
                            position[2]
                        ).append(
                            "----------positionData[3]="
                        ).append(
                            position[3]
                        ).toString()
                    );
                    Log.e(
                        "LayoutFactory",
                        new StringBuilder(
                            "after --- positionData[0]="
                        ).append(
                            position[0]
                        ).append(
                            "----------positionData[1]="
                        ).append(
                            position[1]
                        ).append(
                            "----------positionData[2]="
                        ).append(
                            position[2]
                        ).append(
                            "----------positionData[3]="
                        ).append(
                            position[3]
                        ).toString()
                    );
                }
                final var rect = new Rect(
                    position[0],
                    position[1],
                    position[2],
                    position[3]
                );
                if (!item.isNull(
                    "flip_horizontal"
                )
                ) {
                    item.getBoolean(
                        "flip_horizontal"
                    );
                }
                if (!item.isNull(
                    "flip_vertical"
                )
                ) {
                    item.getBoolean(
                        "flip_vertical"
                    );
                }
                // image defaults to -1 when absent and becomes the config's selected index.
                final int image;
                if (!item.isNull(
                    "image"
                )
                ) {
                    image = item.getInt(
                        "image"
                    );
                } else {
                    image = -1;
                }
                boolean circular = false;
                if (!item.isNull(
                    "circular"
                )
                ) {
                    circular = item.getBoolean(
                        "circular"
                    );
                }
                // shapeRoundRect again requires shapeRadius alongside it; without shapeRoundRect
                // the radius is 0 and the flag false.
                final boolean roundRect;
                final int roundRectRadius;
                if (!item.isNull(
                    "shapeRoundRect"
                )
                ) {
                    roundRect = item.getBoolean("shapeRoundRect");
                    roundRectRadius = item.getInt("shapeRadius");
                } else {
                    roundRectRadius = 0;
                    roundRect = false;
                }
                // Both flags default to false when their keys are missing or null.
                final boolean maskLayout = !item.isNull(
                    "isMaskLayout"
                )
                    && item.getBoolean("isMaskLayout");
                final boolean pathMask = !item.isNull(
                    "PathMaskFlag"
                )
                    && item.getBoolean("PathMaskFlag");
                // pathMaskType and pathMaskData stay null unless given, and are passed on as null
                // when PathMaskFlag is true but they are absent.
                String lineOrder = null;
                String pathMaskType = null;
                if (!item.isNull(
                    "PathMaskType"
                )
                ) {
                    pathMaskType = item.getString("PathMaskType");
                }
                String pathMaskData = null;
                if (!item.isNull("PathMaskData")) {
                    pathMaskData = item.getString("PathMaskData");
                }
                // A fresh config per cell, so settings from one rect entry never carry into the
                // next.
                final var layoutConfig = new LayoutConfig();
                // isMaskLayout without maskImagePath sets nothing on the config, not even
                // setTiled.
                if (maskLayout && !item.isNull("maskImagePath")) {
                    var layoutMaskPath = item.getString(
                        "maskImagePath"
                    );
                    Log.e(
                        "loadMaskPath",
                        new StringBuilder(
                            "line=308  maskPath="
                        ).append(
                            layoutMaskPath
                        ).toString()
                    );
                    // Same rewrite as the puzzle_extras mask: each "magzines/" gains sourceDir and
                    // a slash, then backgroundPath is put in front.
                    if (!TextUtils.isEmpty(
                        this.backgroundPath
                    )
                    ) {
                        final var replaced = layoutMaskPath.replace(
                            "magzines/",
                            new StringBuffer(
                                "magzines/"
                            ).append(
                                this.sourceDir
                            ).append(
                                "/"
                            )
                        );
                        layoutMaskPath = new StringBuffer(
                            this.backgroundPath
                        ).append(
                            replaced
                        ).toString();
                    }
                    layoutConfig.setTiled(
                        maskLayout
                    );
                    layoutConfig.setImagePath(
                        layoutMaskPath
                    );
                }
                // setHidden receives the flag value, which is always true inside this branch.
                if (pathMask) {
                    layoutConfig.setHidden(
                        pathMask
                    );
                    layoutConfig.setSubtitle(
                        pathMaskType
                    );
                    layoutConfig.setIcon(
                        pathMaskData
                    );
                }
                // line_order is kept in a local and applied after change_line; when it is absent,
                // setTitle is not called at all.
                if (!item.isNull("line_order")) {
                    lineOrder = item.getString(
                        "line_order"
                    );
                }
                // change_line and padding_orientation are handed over as raw JSONArray objects
                // without their contents being inspected.
                if (!item.isNull("change_line")) {
                    layoutConfig.setPoints(
                        item.getJSONArray(
                            "change_line"
                        )
                    );
                }
                if (lineOrder != null) {
                    layoutConfig.setTitle(
                        lineOrder
                    );
                }
                if (!item.isNull(
                    "padding_orientation"
                )
                ) {
                    layoutConfig.setColors(
                        item.getJSONArray(
                            "padding_orientation"
                        )
                    );
                }
                // rotate is read as a double and defaults to 0 when absent.
                final float rotate = !item.isNull(
                    "rotate"
                ) ? (float) item.getDouble("rotate") : 0.0F;
                // These setters run for every cell: image to setSelectedIndex, shapeRadius to
                // setMode, circular to setFlipped, shapeRoundRect to setMirrored and rotate to
                // setStrokeWidth.
                layoutConfig.setSelectedIndex(
                    image
                );
                layoutConfig.setMode(
                    roundRectRadius
                );
                layoutConfig.setFlipped(
                    circular
                );
                layoutConfig.setMirrored(
                    roundRect
                );
                layoutConfig.setStrokeWidth(
                    rotate
                );
                // One buildLayout call per rect entry, in array order.
                builder.buildLayout(
                    name,
                    rect,
                    layoutConfig
                );
            }
            // Stickers are scaled like cells when needScale is false; sticker_path is mandatory
            // and goes through the same backgroundPath and sourceDir rewrite.
            if (!data.isNull(
                "stickers"
            )
            ) {
                final var stickers = data.getJSONArray(
                    "stickers"
                );
                for (int index = 0; index < stickers.length(); index++) {
                    final var sticker = stickers.getJSONObject(
                        index
                    );
                    final var name = sticker.getString(
                        "name"
                    );
                    final var positionArray = sticker.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    if (!needScale) {
                        LayoutParser.scalePosition(
                            position,
                            maxWidth,
                            maxHeight,
                            1.0f
                        );
                    }
                    final var rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    var stickerPath = sticker.getString(
                        "sticker_path"
                    );
                    if (!TextUtils.isEmpty(
                        this.backgroundPath
                    )
                    ) {
                        final var replaced = stickerPath.replace(
                            "magzines/",
                            new StringBuffer(
                                "magzines/"
                            )
                                .append(
                                    this.sourceDir
                                )
                                .append(
                                    "/"
                                )
                        );
                        stickerPath = new StringBuffer(
                            this.backgroundPath
                        )
                            .append(
                                replaced
                            )
                            .toString();
                    }

                    builder.buildStickerImageLayout(
                        name,
                        rect,
                        stickerPath
                    );
                }
            }
            // Background images need name, layoutName, position and sticker_path; unlike stickers,
            // their path is passed to the builder exactly as read, with no rewrite.
            if (!data.isNull(
                "bgImage"
            )
            ) {
                final var bgImages = data.getJSONArray(
                    "bgImage"
                );
                for (int index = 0; index < bgImages.length(); index++) {
                    final var bgImage = bgImages.getJSONObject(
                        index
                    );
                    final var name = bgImage.getString(
                        "name"
                    );
                    final var layoutName = bgImage.getString(
                        "layoutName"
                    );
                    final var positionArray = bgImage.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    if (!needScale) {
                        LayoutParser.scalePosition(
                            position,
                            maxWidth,
                            maxHeight,
                            1.0f
                        );
                    }
                    final var rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    final var stickerPath = bgImage.getString(
                        "sticker_path"
                    );
                    builder.buildBgImageLayout(
                        name,
                        rect,
                        stickerPath,
                        layoutName
                    );
                }
            }
            // Horizontal and vertical controls have the same shape, a name plus a position scaled
            // when needScale is false, and differ only in the builder method called.
            if (!data.isNull(
                "horizontal_control"
            )
            ) {
                final var controls = data.getJSONArray(
                    "horizontal_control"
                );
                for (int index = 0; index < controls.length(); index++) {
                    final var control = controls.getJSONObject(
                        index
                    );
                    final var name = control.getString(
                        "name"
                    );
                    final var positionArray = control.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    if (!needScale) {
                        LayoutParser.scalePosition(
                            position,
                            maxWidth,
                            maxHeight,
                            1.0f
                        );
                    }
                    final var rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    builder.buildHorizontalControl(
                        name,
                        rect
                    );
                }
            }
            if (!data.isNull(
                "vertical_control"
            )
            ) {
                final var controls = data.getJSONArray(
                    "vertical_control"
                );
                for (int index = 0; index < controls.length(); index++) {
                    final var control = controls.getJSONObject(
                        index
                    );
                    final var name = control.getString(
                        "name"
                    );
                    final var positionArray = control.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    if (!needScale) {
                        LayoutParser.scalePosition(
                            position,
                            maxWidth,
                            maxHeight,
                            1.0f
                        );
                    }
                    final var rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    builder.buildVerticalControl(
                        name,
                        rect
                    );
                }
            }
            // Tilt controls also require line_name, read after the rectangle and passed with it to
            // buildTiltControl.
            if (!data.isNull(
                "tilt_control"
            )
            ) {
                final var controls = data.getJSONArray(
                    "tilt_control"
                );
                for (int index = 0; index < controls.length(); index++) {
                    final var control = controls.getJSONObject(
                        index
                    );
                    final var name = control.getString(
                        "name"
                    );
                    final var positionArray = control.getJSONArray(
                        "position"
                    );
                    final int[] position = new int[4];
                    for (int k = 0; k < positionArray.length(); k++) {
                        position[k] = positionArray.getInt(
                            k
                        );
                    }
                    if (!needScale) {
                        LayoutParser.scalePosition(
                            position,
                            maxWidth,
                            maxHeight,
                            1.0f
                        );
                    }
                    final var rect = new Rect(
                        position[0],
                        position[1],
                        position[2],
                        position[3]
                    );
                    final var lineName = control.getString(
                        "line_name"
                    );
                    builder.buildTiltControl(
                        name,
                        rect,
                        lineName
                    );
                }
            }
            // Bindings hold no coordinates: each entry names the rect entries on either side as
            // string lists, collected in array order and passed as raw ArrayLists.
            if (!data.isNull(
                "horizontal_binding"
            )
            ) {
                final var bindings = data.getJSONArray(
                    "horizontal_binding"
                );
                for (int index = 0; index < bindings.length(); index++) {
                    final var binding = bindings.getJSONObject(
                        index
                    );
                    final var name = binding.getString(
                        "name"
                    );
                    // Both top_rect and bottom_rect are required; either one missing throws and
                    // ends the parse, including the vertical bindings after it.
                    final ArrayList topRects = new ArrayList();
                    final JSONArray topArray = binding.getJSONArray(
                        "top_rect"
                    );
                    for (int k = 0; k < topArray.length(); k++) {
                        topRects.add(
                            topArray.getString(
                                k
                            )
                        );
                    }
                    final ArrayList bottomRects = new ArrayList();
                    final JSONArray bottomArray = binding.getJSONArray(
                        "bottom_rect"
                    );
                    for (int k = 0; k < bottomArray.length(); k++) {
                        bottomRects.add(
                            bottomArray.getString(
                                k
                            )
                        );
                    }
                    builder.buildHorizontalBinding(
                        name,
                        topRects,
                        bottomRects
                    );
                }
            }
            // Works like horizontal bindings with left_rect and right_rect; as the last section, a
            // failure here leaves every earlier builder call in place.
            if (!data.isNull(
                "vertical_binding"
            )
            ) {
                final var bindings = data.getJSONArray(
                    "vertical_binding"
                );
                for (int index = 0; index < bindings.length(); index++) {
                    final JSONObject binding = bindings.getJSONObject(
                        index
                    );
                    final var name = binding.getString(
                        "name"
                    );
                    final ArrayList leftRects = new ArrayList();
                    final JSONArray leftArray = binding.getJSONArray(
                        "left_rect"
                    );
                    for (int k = 0; k < leftArray.length(); k++) {
                        leftRects.add(
                            leftArray.getString(
                                k
                            )
                        );
                    }
                    final ArrayList rightRects = new ArrayList();
                    final JSONArray rightArray = binding.getJSONArray(
                        "right_rect"
                    );
                    for (int k = 0; k < rightArray.length(); k++) {
                        rightRects.add(
                            rightArray.getString(
                                k
                            )
                        );
                    }
                    builder.buildVerticalBinding(
                        name,
                        leftRects,
                        rightRects
                    );
                }
            }
        } catch (final JSONException e) {
            // Only JSONException is caught: the stack trace is printed and parse returns normally,
            // with no return value or flag showing how far it got.
            e.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        // Only type 2 has a custom form, printing backgroundPath as name and sourceDir as version;
        // every other type falls back to Object.toString.
        switch (this.type) {
            case 2:
                return new StringBuilder(
                    "RomInfo{name="
                ).append(
                    this.backgroundPath
                ).append(
                    ", version="
                ).append(
                    this.sourceDir
                ).append(
                    "}"
                ).toString();
        }
        return super.toString();
    }
}
