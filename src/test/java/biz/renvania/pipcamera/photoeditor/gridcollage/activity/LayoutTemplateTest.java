/*
 * Exercises the collage template code outside the activity: a JSON template parsed into a builder,
 * each built-in grid template built through MagazineTemplateLoader, a frame read from its mask SVG
 * on disk, SVG transform order, the aspect taken from layout extras, and the filled area of a
 * shape style. Each test takes a fresh project's layout material. When a builder fills it,
 * terminate ends the build before the children are read. Any file a test reads is written first
 * under the online material folder.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xml.sax.InputSource;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;
import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.ShapeSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;
import collage.LayoutConfig;
import collage.LayoutStyle;
import layout.LayoutParser;
import layout.ShapePiece;
import svg.SvgParser;

/** The layout templates: the parser and builder, the built-in grid templates and an online frame. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTemplateTest {

    /**
     * An 800 by 600 px mask holding one triangle path, written to disk by the tests that need an
     * SVG file.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800px\" height=\"600px\">"
            + "<path d=\"M100,100 L700,100 L400,500 Z\"/></svg>";

    /**
     * The input list is set to an empty list, so templates build with no media placed in their
     * cells.
     */
    private static MagazineTemplateLoader loader() {
        MagazineTemplateLoader loader = new MagazineTemplateLoader(RuntimeEnvironment.getApplication());
        loader.setInputMaterials(new ArrayList<>());
        return loader;
    }

    /**
     * Every child is cast to SpaceMaterial, so a child of another type would throw
     * ClassCastException.
     */
    private static SpaceMaterial space(LayoutMaterial layout, int i) {
        return (SpaceMaterial) layout.getChild(i);
    }

    @Test
    public void parserBuildsPolygonShapeAndRectCells() throws Exception {
        // The shape cell refers to the mask by absolute path, so the file and its parent folder
        // are created before parsing.
        File svg = new File(MyApplication.ONLINE_MATERIAL_PATH, "heart.svg");
        svg.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(svg)) {
            writer.write(SVG);
        }
        // a triangle between three public lines, a mask shape read from the online folder, a rect
        JSONObject json = new JSONObject("{\"data\":{"
                + "\"public_lines\":["
                + "{\"name\":\"left\",\"position\":[0,0,0,1000]},"
                + "{\"name\":\"top\",\"position\":[0,0,1000,0]},"
                + "{\"name\":\"diag\",\"position\":[1000,0,0,1000],\"border_from_y\":true}],"
                + "\"rect\":["
                + "{\"name\":\"p\",\"position\":[0,0,1000,1000],\"isMaskLayout\":true,"
                + "\"maskImagePath\":\"left,top,diag\",\"PathMaskFlag\":true,\"PathMaskType\":\"line\","
                + "\"change_line\":[]},"
                + "{\"name\":\"s\",\"position\":[500,500,1000,1000],\"isMaskLayout\":true,"
                + "\"maskImagePath\":\"" + svg.getAbsolutePath() + "\"},"
                + "{\"name\":\"r\",\"position\":[0,500,500,1000],\"circular\":true}]}}");
        LayoutMaterial layout = new MyProjectX().getLayoutMaterial();
        LayoutMaterialBuilder builder = new LayoutMaterialBuilder(layout);
        // The parser feeds each rect entry to the builder. terminate then ends the build so the
        // children can be counted.
        new LayoutParser(1).parse(json, builder);
        builder.terminate();

        // Three rect entries give three cells in JSON order: a polygon bounded by the named public
        // lines, a shape from the SVG mask, and a plain rect.
        assertEquals(3, layout.getChildSize());
        PolygonSpace polygon = (PolygonSpace) space(layout, 0).getSpaceStyle();
        // The polygon has one line for each of the three names in its maskImagePath.
        assertEquals(3, polygon.getLineList().size());
        ShapeSpace shape = (ShapeSpace) space(layout, 1).getSpaceStyle();
        assertTrue(shape.isFreedomLocation());
        assertTrue(space(layout, 2).getSpaceStyle() instanceof RectSpace);
        assertEquals("r", space(layout, 2).getName());
    }

    @Test
    public void eachBuiltInTemplateGivesItsNumberOfCells() {
        MagazinePuzzleManage manage = MagazinePuzzleManage.getSingleManager(RuntimeEnvironment.getApplication());
        MagazineTemplateLoader loader = loader();
        LayoutMaterial layout = new MyProjectX().getLayoutMaterial();
        // one layout material rebuilt from template to template, as the editor does
        for (int i = 0; i < manage.getPipMagazineOffset(); i++) {
            PuzzleRes res = manage.getPuzzleRes(i);
            loader.buildLayout(layout, 0, i);
            // The template name is the assertion message, so a failure names the template.
            assertEquals(res.getName(), res.getImageNumber(), layout.getChildSize());
            assertEquals(res.getName(), layout.getPuzzleExtras().tag);
            for (int k = 0; k < layout.getChildSize(); k++) {
                assertTrue(space(layout, k).getSpaceStyle() instanceof RectSpace);
            }
        }
        // Six built-in grid templates come before the frames.
        assertEquals(6, manage.getPipMagazineOffset());
    }

    @Test
    public void frameLayoutOnDiskIsReadAndApplied() throws IOException {
        MagazinePuzzleManage manage = MagazinePuzzleManage.getSingleManager(RuntimeEnvironment.getApplication());
        // The frame is found by name, and its index in the manager is what buildLayout takes.
        PuzzleRes frame = manage.getRes("pip_01_14");
        File src = new File(MyApplication.ONLINE_MATERIAL_PATH + "magzines/pip_01_14/src");
        src.mkdirs();
        try (FileWriter writer = new FileWriter(new File(src, "pip_01_14_a.svg"))) {
            writer.write(SVG);
        }
        LayoutMaterial layout = new MyProjectX().getLayoutMaterial();
        loader().buildLayout(layout, 0, manage.getIndex(frame));

        // The frame builds one cell shaped by its mask and tags the layout with the frame name.
        assertEquals(1, layout.getChildSize());
        assertTrue(space(layout, 0).getSpaceStyle() instanceof ShapeSpace);
        assertEquals("pip_01_14", layout.getPuzzleExtras().tag);
    }

    @Test
    public void svgTransformListScalesBeforeTranslating() throws Exception {
        // The SVG declares a default namespace. The factory is made namespace aware before
        // SvgParser is passed in as the SAX handler.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SvgParser svg = new SvgParser();
        // Transforms apply right to left. The 100 by 200 box is scaled by 2 to 200 by 400, then
        // moved by (300, 100), giving 300,100 to 500,500. Translating first would give 600,200 to
        // 800,600 instead.
        factory.newSAXParser().parse(new InputSource(new StringReader("<svg xmlns=\"http://www.w3.org/2000/svg\">"
                + "<rect x=\"0\" y=\"0\" width=\"100\" height=\"200\" transform=\"translate(300 100) scale(2)\"/>"
                + "<path d=\"M0,0 L100,0 L100,200 Z\" transform=\"translate(300 100) scale(2)\"/></svg>")), svg);

        RectF pathBounds = new RectF();
        svg.pathShape.path.computeBounds(pathBounds, false);
        assertEquals(new RectF(300, 100, 500, 500), svg.rectShape.bounds);
        assertEquals(new RectF(300, 100, 500, 500), pathBounds);
    }

    @Test
    public void aLayoutWithoutExtrasTakesTheTemplatesAspect() {
        LayoutMaterial layout = new MyProjectX().getLayoutMaterial();
        // Extras with only a scale of 1.5, given to a builder with no cells.
        LayoutStyle extras = new LayoutStyle();
        extras.setScale(1.5f);
        new LayoutMaterialBuilder(layout).setPuzzleExtras(extras);

        RectVertexShape shape = (RectVertexShape) layout.getShape();
        // The layout shape's width over height should come out at the extras' 1.5.
        assertEquals(1.5f, shape.width / shape.height, 0.01f);
    }

    /**
     * Native graphics mode gives real Path and Region geometry, which the region check below
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCentredPieceBesideAnEdgePieceLeavesTheSpaceBesideItFilled() {
        LayoutMaterial layout = new MyProjectX().getLayoutMaterial();
        LayoutMaterialBuilder builder = new LayoutMaterialBuilder(layout);
        // A square layout with one cell spanning 0 to 1000 on both axes.
        builder.setWHScale(1f);
        builder.buildLayout("space", new Rect(0, 0, 1000, 1000), new LayoutConfig());
        builder.terminate();
        SpaceMaterial space = space(layout, 0);
        ShapeSpace style = new ShapeSpace();
        // Two rectangle pieces: 100 by 20 with Gravity.BOTTOM, and 20 by 50 with gravity 18.
        style.setShapes(Arrays.asList(piece(Gravity.BOTTOM, 100, 20), piece(18, 20, 50)));
        space.setSpaceStyle(style);
        // Recomputes the style path for the cell after the pieces are set.
        style.onUpdateMaterialShape();

        // left of the centred piece and above the bottom one: the uncovered part of the space
        float w = space.getInteriorWidth();
        float h = space.getInteriorHeight();
        Region region = new Region();
        // The clip region limits the path to the cell's interior, so only points inside the cell
        // are tested.
        region.setPath(style.getStylePath(), new Region(0, 0, (int) w, (int) h));
        // A point at 5% of the width and 40% of the height must lie inside the style path.
        assertTrue(region.contains((int) (w * 0.05f), (int) (h * 0.4f)));
    }

    /**
     * Each piece is a clockwise rectangle with its corner at the origin, carrying only a path and
     * a gravity.
     */
    private static ShapePiece piece(int gravity, float width, float height) {
        ShapePiece piece = new ShapePiece();
        piece.path = new Path();
        piece.path.addRect(0, 0, width, height, Path.Direction.CW);
        piece.gravity = gravity;
        return piece;
    }
}
