/*
 * Maps each GPUFilterType to a newly built GPU filter. A null type, NOFILTER and any type without
 * its own case all give a pass-through GPUImageNoFilter. Most cases construct one filter with a
 * fixed starting parameter, and several types share a filter class. A few cases wrap filters in a
 * GPUImageFilterGroup through group() or set a wipe direction through directional(). The context
 * argument is not read here, and each call returns a fresh instance, so callers can configure the
 * result without affecting other filters.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSkinSmoothFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.advance.GPUImageMotionBlurFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageFrameBigFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageGhost2Filter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageGlitcherFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageHueSaturationFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageMoshRGBShiftFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImagePsychedlicFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageRainbowFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScaleAnimFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageScanlinesFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageShakeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpooky2Filter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpotlightFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageColorInvertFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageDuotoneFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageGrayscaleFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePosterizeFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageColourDistanceFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageCrossZoomFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalwarpFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeColorFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageInvertedPageCurlFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageMosaicFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImagePolkaDotsCurtainFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageRotateScaleFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeDownFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeLeftFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeRightFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeUpFilter;

/**
 * 按类型创建滤镜。查色表与色调曲线的图片由调用方之后设置（FilterRenderContext.prepare）。
 */
public class GPUFilterFactory {

    private GPUFilterFactory() {
    }

    public static GPUImageFilter createFilterForType(final Context context, final GPUFilterType type) {
        // A switch on a null enum throws NullPointerException, so null is turned into a
        // pass-through filter before the switch.
        if (type == null) {
            return new GPUImageNoFilter();
        }
        switch (type) {
            case LOOKUP:
                return new GPUImageLookupFilter();
            case TONE_CURVE_MAP:
                return new GPUImageToneCurveMapFilter();
            // These starting values sit at the midpoint of FilterAdjuster's slider ranges. At 50,
            // brightness -1..1 gives 0, contrast and saturation 0..2 give 1, exposure -3..3 gives
            // 0, sharpness -4..4 gives 0 and temperature 2000..8000 gives 5000.
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);
            case SHARPEN:
                return new GPUImageSharpenFilter(0.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            // 0.75 is also the 0% end of FilterAdjuster's vignette-start range, which runs from
            // 0.75 down to 0, so a fresh vignette matches the slider at 0.
            case VIGNETTE:
                return new mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter(0.75f);
            case VIGNETTE_WHITE:
                return new mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter(0.75f);
            case SKIN_SMOOTH:
                return new GPUImageSkinSmoothFilter();
            case GAUSSIAN_BLUR:
                // two box blurs in a row come close to a gaussian; the mask brush sets their sizes
                return group(new GPUImageBoxBlurFilter(2.0f), new GPUImageBoxBlurFilter(2.0f));
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case MOTION_BLUR:
                return new GPUImageMotionBlurFilter();
            // MASK_FADE and VIDEO_GRAYSCALE share the grayscale filter. INVERT_FLASH and
            // VIDEO_INVERT likewise share the invert filter below.
            case MASK_FADE:
            case VIDEO_GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case HUE_SATURATION:
                return new GPUImageHueSaturationFilter();
            case VIDEO_DUOTONE:
                return new GPUImageDuotoneFilter();
            case SPOTLIGHT:
                return new GPUImageSpotlightFilter();
            case INVERT_FLASH:
            case VIDEO_INVERT:
                return new GPUImageColorInvertFilter();
            case LIGHTNING:
                // the dim sky between the flashes
                return new GPUImageExposureFilter(-0.6f);
            // The three lightning steps use brightness 0.25, then 0.5, then an inverted picture
            // brightened by 0.3 inside a group.
            case LIGHTNING_1:
                return new GPUImageBrightnessFilter(0.25f);
            case LIGHTNING_2:
                return new GPUImageBrightnessFilter(0.5f);
            case LIGHTNING_3:
                return group(new GPUImageColorInvertFilter(), new GPUImageBrightnessFilter(0.3f));
            // VIDEO_BIG1 and VIDEO_BIG2 build the same scale filter; only VIDEO_BIG1_1 uses the
            // frame filter.
            case VIDEO_BIG1:
            case VIDEO_BIG2:
                return new GPUImageScaleAnimFilter();
            case VIDEO_BIG1_1:
                return new GPUImageFrameBigFilter();
            // A single filter is wrapped in a one-member group here and for VIDEO_SWIRL, so
            // callers get a GPUImageFilterGroup for these two types.
            case VIDEO_BULGE:
                return group(new GPUImageSwirlBulgeFilter());
            case VIDEO_SWIRL:
                return group(new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f)));
            case VIDEO_GLITCHER:
                return new GPUImageGlitcherFilter();
            case VIDEO_PSYCHEDELIC:
                return new GPUImagePsychedlicFilter();
            case VIDEO_RAINBOW:
                return new GPUImageRainbowFilter();
            case VIDEO_SCANLINES:
                return new GPUImageScanlinesFilter();
            case VIDEO_SHAKE:
                return new GPUImageShakeFilter();
            case VIDEO_GHOST:
                return new GPUImageGhost2Filter();
            case VIDEO_SPOOKY:
                return new GPUImageSpooky2Filter();
            case VIDEO_RGB_SHIFT:
                return new GPUImageMoshRGBShiftFilter();
            case VIDEO_POSTERIZE:
                return new GPUImagePosterizeFilter();
            case TRANS_FADE:
                return new GPUImageFadeFilter();
            // Black and white gradients share GPUImageFadeColorFilter. The white case overrides
            // its colour with setColor(1, 1, 1), so the black case relies on that filter's own
            // default colour.
            case TRANS_GRADIENT_BLACK:
                return new GPUImageFadeColorFilter();
            case TRANS_GRADIENT_WHITE: {
                GPUImageFadeColorFilter white = new GPUImageFadeColorFilter();
                white.setColor(1.0f, 1.0f, 1.0f);
                return white;
            }
            // The WIPE types use the directional filter: the default direction for down, and
            // explicit vectors (-1, 0) for left, (1, 0) for right and (0, -1) for up. The SLIDE
            // types instead map to the classes named Wipe*.
            case TRANS_WIPE_DOWN:
                return new GPUImageDirectionalFilter();
            case TRANS_WIPE_LEFT:
                return directional(-1f, 0f);
            case TRANS_WIPE_RIGHT:
                return directional(1f, 0f);
            case TRANS_WIPE_UP:
                return directional(0f, -1f);
            case TRANS_SLIDE_DOWN:
                return new GPUImageWipeDownFilter();
            case TRANS_SLIDE_LEFT:
                return new GPUImageWipeLeftFilter();
            case TRANS_SLIDE_RIGHT:
                return new GPUImageWipeRightFilter();
            case TRANS_SLIDE_UP:
                return new GPUImageWipeUpFilter();
            case TRANS_MOSAIC:
                return new GPUImageMosaicFilter();
            case TRANS_CROSS_ZOOM:
                return new GPUImageCrossZoomFilter();
            case TRANS_ROTATE_SCALE:
                return new GPUImageRotateScaleFadeFilter();
            case TRANS_COLOUR_DISTANCE:
                return new GPUImageColourDistanceFilter();
            case TRANS_DIRECTION_ALWARP:
                return new GPUImageDirectionalwarpFilter();
            case TRANS_INVERTED_PAGE_CURL:
                return new GPUImageInvertedPageCurlFilter();
            case TRANS_POLKA_DOTS_CURTAIN:
                return new GPUImagePolkaDotsCurtainFilter();
            // Any enum constant without its own case also lands here, so a type added to
            // GPUFilterType without a case renders unfiltered.
            case NOFILTER:
            default:
                return new GPUImageNoFilter();
        }
    }

    /**
     * Sets the direction as a two-element {x, y} array on a fresh directional filter.
     */
    private static GPUImageFilter directional(float x, float y) {
        GPUImageDirectionalFilter filter = new GPUImageDirectionalFilter();
        filter.setDirection(new float[]{x, y});
        return filter;
    }

    /**
     * Copies the varargs into a new list for the group constructor, keeping their order, so the
     * first filter given is first in the group's list.
     */
    private static GPUImageFilterGroup group(GPUImageFilter... filters) {
        List<GPUImageFilter> list = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            list.add(filter);
        }
        return new GPUImageFilterGroup(list);
    }
}
