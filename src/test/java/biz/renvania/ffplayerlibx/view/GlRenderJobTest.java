/*
 * Builds a small project in memory and drives the play view's renderer through the GL surface
 * callbacks by hand. The project has one layout space filled with a generated picture, a grayscale
 * filter on that space, and a text part on the root. The material layer is updated from the
 * project before the renderer receives it. Surface creation, a 720×1280 surface change and a start
 * time then come before two draw calls. The checks cover when a queued draw task runs and whether
 * the text ended up in a pooled canvas texture.
 */
package biz.renvania.ffplayerlibx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.material.TextPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;
import builder.MaterialFactory;
import collage.LayoutConfig;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import render.BaseCanvasTexture;
import render.ObjectPool;
import render.PoolItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The play view draws a project with a filled layout, a filter on its space and a text through
 * MaterialDrawVisitor (OpenGL ES under Robolectric draws nothing, but every call is made).
 */
@RunWith(RobolectricTestRunner.class)
public class GlRenderJobTest {

    /** The play view with its renderer kept, so the test can drive the GL callbacks itself. */
    static final class PlayViewUnderTest extends MaterialPlayView {
        /**
         * Set by the overridden createDrawRenderer. The test reads it right after construction and
         * asserts it is not null, so it relies on the constructor having called that method.
         */
        PlayRenderer playRenderer;

        PlayViewUnderTest(Activity activity) {
            super(activity);
        }

        @Override
        public PlayRenderer createDrawRenderer() {
            // Keeps the renderer the superclass builds, so the test can call onSurfaceCreated,
            // onSurfaceChanged and onDrawFrame itself.
            playRenderer = super.createDrawRenderer();
            return playRenderer;
        }
    }

    /**
     * Writes a 64×48 all-blue PNG into the activity's cache directory and returns its path, giving
     * the image material a real file to load.
     */
    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "space.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void layoutWithFilterAndTextRendersAFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProjectX project = new MyProjectX();

        // one rectangular space over the whole layout, filled with a picture, with a filter on it
        MyLayoutMaterial layout = project.getLayoutMaterial();
        LayoutMaterialBuilder builder = new LayoutMaterialBuilder(layout);
        builder.setWHScale(1f);
        // Adds one space, "space", covering 0,0 to 1000,1000 with a default config. Only after
        // terminate is child 0 taken as the space; the cast throws if that child is not a
        // SpaceMaterial.
        builder.buildLayout("space", new Rect(0, 0, 1000, 1000), new LayoutConfig());
        builder.terminate();
        SpaceMaterial space = (SpaceMaterial) layout.getChild(0);
        space.addChild(MaterialFactory.createMaterial(new MediaPath(picture(activity), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE)));
        // Runs after the picture is added, so the space has a child to fit into it.
        space.autoFillSpace();
        FilterMaterial filter = new FilterMaterial(GPUFilterType.VIDEO_GRAYSCALE);
        filter.setInfinite(true);
        space.addMaterial(filter);

        TextMaterial text = new TextMaterial();
        // The part is added to the root before the text is set, so the text is set on a material
        // that is already in the tree.
        project.getRootMaterial().addChild(new TextPart(text));
        text.setText("Hello");

        MaterialLayer layer = new MaterialLayer();
        // The layer must know the project's materials before the renderer gets it, or the frame
        // would have nothing to draw.
        layer.onUpdate(project, ProjectEvent.MATERIAL_CHANGE);
        PlayViewUnderTest view = new PlayViewUnderTest(activity);
        PlayRenderer renderer = view.playRenderer;
        assertNotNull(renderer);
        renderer.setMaterialLayer(layer);
        // The GL10 and EGLConfig arguments are passed as null; only the 720×1280 size given next
        // is used as the surface the frame is drawn into.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        // A fresh PlayTime is the time the next frame is drawn at.
        renderer.updateNextTime(new PlayTime());

        List<String> done = new ArrayList<>();
        // The task only records that it ran, so the list size shows on which frame it was
        // executed.
        renderer.runOnDraw(() -> done.add("drawn"));
        // the first frame after a new surface is skipped
        renderer.onDrawFrame(null);
        assertTrue(done.isEmpty());
        renderer.onDrawFrame(null);
        assertEquals(1, done.size());

        // the text was painted into a canvas texture taken from the pool
        boolean textTexture = false;
        // Scans every pool item; with |= the flag stays true once any item is a canvas texture
        // whose use count is above zero.
        for (PoolItem item : ObjectPool.getInstance().items) {
            textTexture |= item.item instanceof BaseCanvasTexture && item.useCount > 0;
        }
        assertTrue(textTexture);
        // -1 counts as "no texture", so this asserts the text layout got a texture id.
        assertTrue(text.textLayout.getTextureId() != -1);
    }
}
