/*
 * Gathers collage usage on the shared EventRecorder by combining what several visit callbacks see.
 * onSpaceMaterial and onTextureMaterial mainly store state, namely the layout-kind booleans taken
 * from the space style and running video and photo counts from textures that sit inside spaces.
 * onLayoutMaterial then turns that state, together with the layout's own padding, rounding, blur,
 * transform and child count, into flags and named events. The booleans are overwritten by each
 * space visit and the counts only grow, so onLayoutMaterial reports whatever the earlier visits
 * left and the traversal order decides the result.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.ShapeSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import collage.LayoutStyle;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * 拼图使用的记录器
 */
public class CollageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    /**
     * Set by onSpaceMaterial from the most recently visited space style; at most one of the three
     * kind flags is true at a time, and isRectRound is updated only when that style is a
     * RectSpace.
     */
    private boolean isRectLayout = false;
    private boolean isShapeLayout = false;
    private boolean isLineLayout = false;
    private boolean isRectRound = false;

    /**
     * Numbers of VIDEO and IMAGE textures seen under SpaceMaterial parents, incremented in
     * onTextureMaterial and read when a layout is visited.
     */
    private int videoSum = 0;
    private int photoSum = 0;

    public CollageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LAYOUT_MOVE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_ROUND);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_MARGIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_INSIDE_MARGIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_BASE_LAYOUT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE_LAYOUT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LINE_LAYOUT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_RECT_2_ROUND);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_MOVE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_1);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_2_5);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_6_10);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_10_UP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_LACE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SPACE_BLUR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_FILTER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_STROKE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_SCRAPBOOK);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_COLLAGE_AI_REMOVE_BG);
    }

    @Override
    public void onLaceMaterial(LaceMaterial laceMaterial) {
        String laceSVGPath = laceMaterial.getLaceSVGPath();

        if (laceSVGPath != null) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LACE);

            // For a path such as a/b/heart.svg, slash is 3 and dotSvg is 9, so the recorded name
            // is "/heart" with the slash kept; a path whose last slash is at index 0 or missing,
            // or whose last dot is not after it, records only the lace flag.
            int slash = laceSVGPath.lastIndexOf("/");
            int dotSvg = laceSVGPath.lastIndexOf(".");

            if (slash > 0 && dotSvg > 0 && dotSvg > slash) {
                String laceName = laceSVGPath.substring(slash, dotSvg);
                eventRecorder.recordEvent("花边#" + laceName);
            }
        }
    }

    @Override
    public void onLayoutMaterial(LayoutMaterial material) {
        // The expected defaults are 12 for both the layout and the space padding, or 0 for both
        // when the last space style was a ShapeSpace.
        int layoutPadding = 0;
        if (!isShapeLayout) {
            layoutPadding = 12;
        }

        int spacePadding = 12;
        if (isShapeLayout) {
            spacePadding = 0;
        }

        boolean hasSpaceBlur = false;
        if (material.getSpaceBlurRadius() != 0) {
            hasSpaceBlur = true;
        }

        // 如果有空白背景就直接没有边距
        if (hasSpaceBlur) {
            spacePadding = 0;
            layoutPadding = 0;
        }

        // 是否有边距变化
        boolean layPaddingChange = (layoutPadding != material.getLayoutPadding());
        // 是否有内边距变化
        boolean spacePaddingChange = (spacePadding != material.getSpacePadding());
        // 是否有圆角
        boolean hasRound = (material.getSpaceRound() != 0);

        // 记录是否有圆角
        if (hasRound) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_ROUND);
        }
        // 记录是否有边距变化
        if (layPaddingChange) {
            // A padding flag is set whenever the material differs from the expected default: for a
            // rect layout without blur and a layout padding of 20, 12 differs from 20 and sets
            // USED_COLLAGE_MARGIN, while a space padding of 12 matches and sets nothing.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_MARGIN);
        }
        // 记录是否有内边距变化
        if (spacePaddingChange) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_INSIDE_MARGIN);
        }

        // 是否是矩形布局
        if (isRectLayout) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_BASE_LAYOUT);
        }
        // 是否是异形布局
        if (isShapeLayout) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SHAPE_LAYOUT);
        }
        // 是否是线性布局
        if (isLineLayout) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LINE_LAYOUT);
        }
        if (isRectRound) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_RECT_2_ROUND);
        }

        // 布局是否有移动
        if (material.getTransform().isPosted()) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_LAYOUT_MOVE);
        }

        // 模板视频数量
        if (videoSum != 0) {
            // Counts map to buckets of 1, 2 to 5, 6 to 10 and above 10, so 7 videos set
            // USED_MAIN_VIDEO_6_10; a count of zero sets no bucket.
            if (videoSum == 1) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
            } else if (videoSum <= 5) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
            } else if (videoSum <= 10) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
            } else {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
            }
        }
        // 模板照片数量
        if (photoSum != 0) {
            if (photoSum == 1) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
            } else if (photoSum <= 5) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
            } else if (photoSum <= 10) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
            } else {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);
            }
        }
        // 模板图片和视频的关系
        if (photoSum != 0 && videoSum != 0) {
            // When both counts are zero, none of the three media-mix flags is set.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
        } else if (photoSum == 0 && videoSum != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
        } else if (photoSum != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
        }

        // 制作空白背景虚化
        if (hasSpaceBlur) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPACE_BLUR);
        }

        // 使用的模板的格子数量
        int childSize = material.getChildSize();
        // A childSize of 1 maps to COUNT_1 and larger sizes to the 2 to 5, 6 to 10 and above-10
        // buckets; a size of 0 also satisfies childSize <= 5 and lands in the 2 to 5 bucket.
        if (childSize == 1) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_1);
        } else if (childSize <= 5) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_2_5);
        } else if (childSize <= 10) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_6_10);
        } else {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_COUNT_10_UP);
        }

        // 记录模板tag信息
        LayoutStyle puzzleExtras = material.getPuzzleExtras();
        // Two named events follow the flags: the template tag from the layout's puzzle extras and
        // the space count, for example "模板媒体数量#4" for four spaces.
        eventRecorder.recordEvent("模板#" + puzzleExtras.tag);
        eventRecorder.recordEvent("模板媒体数量#" + material.getChildSize());
    }

    @Override
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {
        // Runs the adapter's default handling before this visitor updates its own state.
        super.onSpaceMaterial(spaceMaterial);

        SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();

        this.isRectLayout = spaceStyle instanceof RectSpace;
        this.isShapeLayout = spaceStyle instanceof ShapeSpace;
        this.isLineLayout = spaceStyle instanceof PolygonSpace;

        if (spaceMaterial.getTransform().isPosted()) {
            // Moving a single space sets USED_COLLAGE_SPACE_MOVE at once, without waiting for the
            // layout visit.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_MOVE);
        }

        if (isRectLayout) {
            // The cast is reached only when isRectLayout is true, which holds only for a RectSpace
            // style.
            this.isRectRound = ((RectSpace) spaceStyle).isCircular();
        }
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        // 只计算拼图的
        if (!(textureMaterial.getParent() instanceof SpaceMaterial)) {
            return;
        }

        // 格子是否有位移
        if (textureMaterial.getTransform().isPosted()) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COLLAGE_SPACE_TRANS);
        }

        // 记录是否有视频或者图片
        MediaObject mediaPart = textureMaterial.getMediaPart();
        // A texture with no media part or no media path is ignored, and media types other than
        // VIDEO and IMAGE change neither count.
        if (mediaPart != null && mediaPart.getMediaPath() != null
                && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
            videoSum += 1;
        }
        if (mediaPart != null && mediaPart.getMediaPath() != null
                && mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
            photoSum += 1;
        }
    }
}
