/*
 * Holds FilterAdjuster, which checks a filter's class against a fixed set and maps a 0..100 slider
 * value linearly onto one parameter of that class. canAdjust and adjust test the same eleven
 * classes, so adjust on a filter for which canAdjust is false changes nothing.
 */
package mobi.alriro.lib.filter.gpu;

import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSkinSmoothFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageLookupFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * Helpers of the filter preview views.
 */
public class GPUImageFilterTools {

    private GPUImageFilterTools() {
    }

    /**
     * Sets the main parameter of a filter from a 0..100 slider, mapped onto that parameter's range.
     */
    public static class FilterAdjuster {
        /**
         * The adjuster keeps no value of its own; each adjust call writes straight into this
         * filter.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The tests use instanceof, so subclasses of these filters also count as adjustable.
         */
        public boolean canAdjust() {
            return filter instanceof GPUImageBrightnessFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageExposureFilter || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageSharpenFilter || filter instanceof GPUImageWhiteBalanceFilter
                    || filter instanceof GPUImageVignetteFilter || filter instanceof GPUImagePixelationFilter
                    || filter instanceof GPUImageBoxBlurFilter || filter instanceof GPUImageSkinSmoothFilter
                    || filter instanceof GPUImageLookupFilter;
        }

        /**
         * The first matching class wins. Values outside 0..100 are not clamped and go past the
         * ends of the range.
         */
        public void adjust(final int percentage) {
            GPUImageFilter f = filter;
            // Examples at 25: brightness -0.5, contrast 0.5, temperature 3500. The vignette range
            // runs backwards, so 0 gives 0.75 and 100 gives 0.
            if (f instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) f).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (f instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) f).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (f instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) f).setExposure(range(percentage, -3.0f, 3.0f));
            } else if (f instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) f).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (f instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) f).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (f instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) f).setTemperature(range(percentage, 2000.0f, 8000.0f));
            } else if (f instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) f).setVignetteStart(range(percentage, 0.75f, 0.0f));
            } else if (f instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) f).setFractionalWidthOfPixel(range(percentage, 0.001f, 0.1f));
            } else if (f instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) f).setBlurSize(range(percentage, 0.0f, 4.0f));
            } else if (f instanceof GPUImageSkinSmoothFilter) {
                ((GPUImageSkinSmoothFilter) f).setSkinSmoothStrength(range(percentage, 0.0f, 100.0f));
            } else if (f instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) f).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Interpolates linearly from start at 0 to end at 100, and start may exceed end. Example:
         * range(30, 0.001, 0.1) = 0.099 * 30 / 100 + 0.001 = 0.0307.
         */
        private static float range(final int percentage, final float start, final float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
