/*
 * Checks the GPU filter factory and the blend shaders under Robolectric. One test builds a filter
 * for every type and gives it an output size. It draws the filter once with a full-screen quad, or
 * with two inputs for a transition, and checks that drawing initializes the program and that
 * destroy resets it. Another test pins the concrete classes that calling code casts the factory's
 * results to, including the first filter of the swirl groups and the box blurs of the blur group.
 * The last test checks that every blend mode's shaders name a second texture input.
 */
package mobi.alriro.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import gpu.filter.BlendFilter;
import gpu.filter.MaskFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSkinSmoothFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GPUFilterFactory: every type gives the filter its users expect, and every filter builds its program and draws. */
@RunWith(RobolectricTestRunner.class)
public class GlFilterFactoryTest {

    /**
     * GL vertex pointers read from direct buffers in native byte order, 4 bytes per float.
     * Rewinding to position 0 makes reads start at the first value.
     */
    private static FloatBuffer quad(float... v) {
        FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(v).position(0);
        return b;
    }

    @Test
    public void everyTypeBuildsItsProgramAndDraws() {
        Context context = RuntimeEnvironment.getApplication();
        // Both quads list the corners in the same order, so each clip-space corner from -1 to 1
        // pairs with the texture corner from 0 to 1 in the same slot.
        FloatBuffer cube = quad(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
        FloatBuffer tex = quad(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
        for (GPUFilterType type : GPUFilterType.values()) {
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(context, type);
            assertNotNull(type.name(), filter);
            // a transition needs two inputs, every other type one
            assertEquals(type.name(), type.isTransition(), filter instanceof GPUImageTransitionFilter);
            // A 64 by 48 output size is set before the first draw.
            filter.onOutputSizeChanged(64, 48);
            if (filter instanceof GPUImageTransitionFilter) {
                GPUImageTransitionFilter transition = (GPUImageTransitionFilter) filter;
                transition.setDuration(1000L);
                // Progress is the time over the duration: 250 / 1000 = 0.25.
                transition.setTime(250L);
                assertEquals(0.25f, transition.getProgress(), 1e-6f);
                // Textures 1 and 2 are the two inputs, and both use the same texture coordinates.
                transition.onDraw(1, cube, tex, 2, tex);
            } else {
                filter.setMix(0.5f);
                filter.onDraw(1, cube, tex);
            }
            // drawing initializes the program lazily, as GLCanvas never calls init
            assertTrue(type.name(), filter.isInitialized());
            // Destroy must clear the initialized flag, so the draw after it would set up the
            // program again.
            filter.destroy();
            assertFalse(type.name(), filter.isInitialized());
        }
    }

    @Test
    public void typesMapToTheFiltersTheirUsersCast() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(GPUImageNoFilter.class, GPUFilterFactory.createFilterForType(context, GPUFilterType.NOFILTER).getClass());
        // A null type falls back to the pass-through filter, the same as NOFILTER.
        assertEquals(GPUImageNoFilter.class, GPUFilterFactory.createFilterForType(context, null).getClass());
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.LOOKUP) instanceof GPUImageLookupFilter);
        // AdjustFilterMaterial casts these without checking
        assertEquals(GPUImageVignetteFilter.class, GPUFilterFactory.createFilterForType(context, GPUFilterType.VIGNETTE).getClass());
        assertEquals(GPUImageVignetteWhiteFilter.class, GPUFilterFactory.createFilterForType(context, GPUFilterType.VIGNETTE_WHITE).getClass());
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.BRIGHTNESS) instanceof GPUImageBrightnessFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.CONTRAST) instanceof GPUImageContrastFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.SATURATION) instanceof GPUImageSaturationFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.EXPOSURE) instanceof GPUImageExposureFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.SHARPEN) instanceof GPUImageSharpenFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.WHITE_BALANCE) instanceof GPUImageWhiteBalanceFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.SKIN_SMOOTH) instanceof GPUImageSkinSmoothFilter);
        assertTrue(GPUFilterFactory.createFilterForType(context, GPUFilterType.PIXELATION) instanceof GPUImagePixelationFilter);
        // the blur brush sets the size of each box blur of the group
        List<GPUImageFilter> blur = ((GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.GAUSSIAN_BLUR)).getFilters();
        // The group must hold at least two filters, and the loop below requires each one to be a
        // box blur.
        assertTrue(blur.size() >= 2);
        for (GPUImageFilter f : blur) {
            assertTrue(f instanceof GPUImageBoxBlurFilter);
        }
        // SwirlCenterPart drives the first filter of these groups
        assertTrue(((GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.VIDEO_BULGE)).getFilters().get(0) instanceof GPUImageSwirlBulgeFilter);
        assertTrue(((GPUImageFilterGroup) GPUFilterFactory.createFilterForType(context, GPUFilterType.VIDEO_SWIRL)).getFilters().get(0) instanceof GPUImageSwirlFilter);
    }

    @Test
    public void everyBlendModeHasItsShaders() {
        // The shared static context is set before any BlendFilter is built in this test.
        com.bumptech.glide.AppGlobals.context = RuntimeEnvironment.getApplication();
        for (GLBlendMode mode : GLBlendMode.values()) {
            BlendFilter filter = new BlendFilter(mode);
            // Each mode's fragment shader must read the second input texture, and its vertex
            // shader must pass on the second set of coordinates.
            assertTrue(mode.name(), filter.getFragmentShader() != null && filter.getFragmentShader().contains("inputImageTexture2"));
            assertTrue(filter.getVertexShader().contains("inputTextureCoordinate2"));
            // Init runs for every mode, so a shader that fails to build shows up for the mode that
            // owns it.
            filter.init();
        }
        assertTrue(new MaskFilter().getFragmentShader().contains("isReverse"));
        // a null mode falls back to the normal shader
        assertEquals(GLBlendMode.NORMAL, new BlendFilter(null).blendMode);
    }
}
