/*
 * Wraps one GPUImage filter and turns editor slider values into that filter's own parameters,
 * choosing the mapping by the filter's concrete type. adjust covers the single-slider filters
 * through a linear range mapping. adjustHsl sets the HSL filter's hue, saturation and lightness.
 * adjustColor sets the colour for the HSL and tint filters. When a filter's type matches no
 * branch, the method leaves it unchanged.
 */
package com.obsavel.collagemaker.util;

import com.obsavel.collagemaker.widget.filter.GPUImageCustomFadeFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHSLFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHighLightColorFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHighLightFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomShadowColorFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomShadowFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Turns the editor's slider values into filter parameters. The adjust sliders run 0..100 with 50
 * as "unchanged" (vignette and the tints 0..100 with 0 as "none", the lookup strength 0..100 as
 * its intensity, the blur slider arrives tripled, 0..300, and lowers the opacity); the HSL sliders
 * run 0..200 with 100 as "unchanged".
 */
public class FilterParams {

    /**
     * Holds one filter for its whole life. Each call writes straight into that filter, so a later
     * call replaces the values set by an earlier one.
     */
    public static class FilterParamSetter {
        private final GPUImageFilter filter;

        public FilterParamSetter(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The first matching instanceof branch wins, so a subclass of a type listed earlier gets
         * that earlier mapping. Worked through range: contrast at 50 gives (1.5 - 0.5) * 50 / 100
         * + 0.5 = 1.0, exposure at 50 gives 0.0, and the lookup strength at 30 gives intensity
         * 0.3.
         */
        public void adjust(int percentage) {
            // The vignette mapping runs from large to small: at 0 it starts at 0.75 and ends at
            // 1.0, and at 100 it starts at 0.3 and ends at 0.75. Opacity first clamps the value to
            // 0..300, so 150 gives 1 - 0.5 * 0.5 = 0.75 and 300 gives the floor of 0.5.
            if (filter instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.5f, 1.5f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -2.0f, 2.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.75f, 0.3f));
                ((GPUImageVignetteFilter) filter).setVignetteEnd(range(percentage, 1.0f, 0.75f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                ((GPUImageOpacityFilter) filter).setOpacity(1.0f - Math.min(Math.max(percentage, 0), 300) / 300.0f * 0.5f);
            } else if (filter instanceof GPUImageCustomFadeFilter) {
                ((GPUImageCustomFadeFilter) filter).setFade(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageCustomHighLightFilter) {
                ((GPUImageCustomHighLightFilter) filter).setAmount(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageCustomShadowFilter) {
                ((GPUImageCustomShadowFilter) filter).setAmount(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageCustomHighLightColorFilter) {
                ((GPUImageCustomHighLightColorFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageCustomShadowColorFilter) {
                ((GPUImageCustomShadowColorFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * progresses: hue, saturation and lightness sliders (0..200, 100 unchanged) of colour
         * range colorIndex.
         */
        public void adjustHsl(int colorIndex, int[] progresses) {
            if (filter instanceof GPUImageCustomHSLFilter) {
                GPUImageCustomHSLFilter hslFilter = (GPUImageCustomHSLFilter) filter;
                // Hue shift is 0 at 100 and reaches -1/6 at 0 and +1/6 at 200.
                hslFilter.setHueShift((progresses[0] - 100) / 600.0f);
                // Saturation runs 0..2 and is 1.0 at the midpoint of 100.
                hslFilter.setSaturation(progresses[1] / 100.0f);
                // Lightness runs 0.5..1.5, so 100 gives 1.0.
                hslFilter.setLightness(0.5f + progresses[2] / 200.0f);
            }
        }

        /**
         * rgba components 0..1: the tint colour, or the colour range of an HSL filter.
         */
        public void adjustColor(float[] color) {
            if (filter instanceof GPUImageCustomHSLFilter) {
                ((GPUImageCustomHSLFilter) filter).setTargetColor(color);
            } else if (filter instanceof GPUImageCustomHighLightColorFilter) {
                ((GPUImageCustomHighLightColorFilter) filter).setTintColor(color);
            } else if (filter instanceof GPUImageCustomShadowColorFilter) {
                ((GPUImageCustomShadowColorFilter) filter).setTintColor(color);
            }
        }

        /**
         * Linear interpolation from start at 0 to end at 100, with no clamping. A value outside
         * 0..100 goes past the end points, for example 120 on contrast gives 1.7.
         */
        private float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
