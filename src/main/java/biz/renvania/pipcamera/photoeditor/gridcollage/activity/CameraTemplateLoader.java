/*
 * Rebuilds a collage layout from a puzzle template's JSON and fits a background part to that
 * layout. buildLayout looks up the template by index, loads online templates from storage first,
 * and stops if there is no JSON. Before parsing, it finds one existing non-skin-smoothing filter
 * so that every space the builder creates gets its own skin-smoothing material plus a clone of
 * that filter. After parsing, it resets layout and space transforms, clears per-space style state
 * and refits each space. resetBgWrapperTransform scales the background by the ratio of the two
 * aspect ratios, accounting for quarter turns.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MySpaceMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;

import app.material.BgWrapperPart;

import camera.SkinSmoothMaterial;

import render.FilterRenderContext;
import render.FilterRenderer;

import layout.LayoutParser;

import org.json.JSONObject;

/**
 * Layout loader for camera mode; the context is kept only to reach the puzzle resource manager.
 */
public class CameraTemplateLoader extends LayoutTemplateLoader {

    private Context context;

    public CameraTemplateLoader(Context context) {
        this.context = context;
    }

    @Override
    public void buildLayout(LayoutMaterial layoutMaterial, int puzzleColor, int puzzleIndex) {
        LayoutParser parser = new LayoutParser(1);
        PuzzleRes puzzleRes = MagazinePuzzleManage.getSingleManager(context).getPuzzleRes(puzzleIndex);

        if (puzzleRes instanceof OnLinePuzzleRes){
            ((OnLinePuzzleRes)puzzleRes).loadDataFromSdcardFile();
        }
        // With no JSON the layout is left exactly as it was, including its paddings and children.
        if (puzzleRes.getJsonObject() == null) {
            return;
        }

        // Find an existing filter (other than skin smoothing) to copy into the new spaces
        FilterMaterial nowFilterMaterial = null;
        // The outer loop stops picking once a filter is found, so the first child holding a match
        // wins; the inner loop runs backwards and keeps overwriting, so the lowest-indexed match
        // in that child is kept. For materials [FilterA, SkinSmooth, FilterB], j=2 picks FilterB,
        // j=1 is skipped, and j=0 replaces it with FilterA.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material m = layoutMaterial.getChild(i);
            if (m != null && nowFilterMaterial == null) {
                for (int j = m.getMaterialSize() - 1; j >= 0; j--) {
                    Material tmpFilterMtl = m.getMaterial(j);
                    if (tmpFilterMtl instanceof FilterMaterial
                            && !(tmpFilterMtl instanceof SkinSmoothMaterial)) {
                        nowFilterMaterial = (FilterMaterial) tmpFilterMtl;
                    }
                }
            }
        }

        layoutMaterial.setLayoutPadding(0);
        layoutMaterial.setSpacePadding(0);
        // A final copy is needed because the anonymous builder below captures it.
        final FilterMaterial finalNowFilterMaterial = nowFilterMaterial;
        LayoutMaterialBuilder layoutMaterialBuilder = new LayoutMaterialBuilder(layoutMaterial) {
            @Override
            public boolean isResetLayoutScale() {
                return true;
            }

            @Override
            public SpaceMaterial createSpaceMaterial() {
                MySpaceMaterial spaceMaterial = new MySpaceMaterial();
                // The override skips drawing when the parent space has no children, so an empty
                // slot is not smoothed.
                Material skinSmoothMaterial = new SkinSmoothMaterial() {
                    @Override
                    public void drawFilter (final FilterRenderer render, final FilterRenderContext context) {
                        Material parent = getParent();
                        if (parent != null && parent.getChildSize() == 0) {
                            return;
                        }
                        super.drawFilter(render, context);
                    }
                };
                skinSmoothMaterial.setInfinite(true);
                spaceMaterial.addMaterial(skinSmoothMaterial);
                if (finalNowFilterMaterial != null) {
                    // Each space receives clone() output rather than the one shared filter
                    // instance found above.
                    spaceMaterial.addMaterial(finalNowFilterMaterial.clone());
                }
                return spaceMaterial;
            }

            @Override
            public void clearMaskLayoutShapeTranslate(Path path, RectF rectF) {
                // Shifts the mask path so the rect's top-left becomes the origin; with left 50 and
                // top 20, the point (50,20) moves to (0,0).
                Matrix matrix = new Matrix();
                matrix.setTranslate(-rectF.left, -rectF.top);
                path.transform(matrix);
            }
        };
        layoutMaterialBuilder.setMaskFileFromSdCard(true);
        JSONObject jsonObject = puzzleRes.getJsonObject();
        // Both parser paths must be set before parse, which then feeds every space through the
        // builder above; terminate is called only after parsing finishes.
        parser.backgroundPath = MyApplication.ONLINE_MATERIAL_PATH;
        parser.sourceDir = puzzleRes.getName();
        parser.parse(jsonObject, layoutMaterialBuilder);
        layoutMaterialBuilder.terminate();
        // Tags the layout with the template name it was built from.
        layoutMaterial.getPuzzleExtras().tag = puzzleRes.getName();

        layoutMaterial.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material m = layoutMaterial.getChild(i);
            if (m instanceof MySpaceMaterial) {
                ((MySpaceMaterial) m).setOriSpaceStyle(null);
                ((MySpaceMaterial) m).setClipShapeName(null);
            }
        }
        // The flag is sticky: once a freedom-located space is seen, later spaces keep their
        // background. For spaces [normal, freedom, normal], only the first loses its background
        // draw.
        boolean hasFreedomStyle = false;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material m = layoutMaterial.getChild(i);
            if (m instanceof SpaceMaterial) {
                SpaceMaterial s = (SpaceMaterial) m;
                if (s instanceof MySpaceMaterial) {
                    ((MySpaceMaterial) s).setOriSpaceStyle(null);
                    ((MySpaceMaterial) s).setClipShapeName(null);
                }
                if (s.getSpaceStyle().isFreedomLocation()) {
                    hasFreedomStyle = true;
                }

                if (!hasFreedomStyle) {
                    s.setBgDraw(null);
                }

                // The space's rotation is taken from its image extras strokeWidth, while
                // translation and scale are reset before autoFillSpace refits the content.
                float angle = s.getImageExtras().strokeWidth;
                s.getTransform().setRotate(angle).setTranslate(0, 0).setScale(1, 1);
                s.autoFillSpace();
            }
        }
        if (hasFreedomStyle) {
            layoutMaterial.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);
        }
    }

    @Override
    public void resetBgWrapperTransform(BgWrapperPart bgWrapperPart, MediaPath.MediaType mediaType, float angle, LayoutMaterial layoutMaterial) {
        // The scale is always the larger aspect ratio divided by the smaller, so it is at least 1.
        // For a background of 0.75 rotated 90, bw becomes 1.333; with mw 1, scale is 1.333.
        float bw = bgWrapperPart.getShape().aspectRatio;
        float mw = layoutMaterial.getShape().aspectRatio;

        float scale;

        // A quarter turn swaps the aspect of the background
        if (Math.abs(angle) == 90f || Math.abs(angle) == 270f) {
            bw = 1f / bw;
        }

        if (mw > bw) {
            scale = mw / bw;
        } else {
            scale = bw / mw;
        }

        // NaN arises, for example, when both ratios are 0 (0/0); 1.4 is used instead.
        if (Float.isNaN(scale)) {
            scale = 1.4f;
        }
        bgWrapperPart.transform.setRotate(angle);
        // Only exactly 270 keeps x unflipped; -270 and every other angle negate both axes.
        if (angle == 270f) {
            bgWrapperPart.transform.postScale(scale, -scale);
        } else {
            bgWrapperPart.transform.postScale(-scale, -scale);
        }
    }
}
