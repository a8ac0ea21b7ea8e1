/*
 * Turns a 0–100 slider percentage into a setting on a GPUImage filter. FilterAdjuster's
 * constructor checks the filter's runtime class and pairs it with one matching Adjuster subclass.
 * Each later adjust call is forwarded to that Adjuster. The Adjuster scales the percentage into
 * its own range and writes the result to the filter through one setter. Unsupported filters get no
 * adjuster, so adjusting them does nothing.
 */
package kr.co.galnetra.cartoonmaker.filter;

import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNeonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScaledSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import kr.co.galnetra.cartoonmaker.util.Logger;

public class GPUImageFilterTools {
    /**
     * The log tag is the simple name of GPUImageFilter, not of this class.
     */
    private static final String TAG = GPUImageFilter.class.getSimpleName();

    public static class FilterAdjuster {
        /**
         * Chosen once in the constructor and never replaced; null when the filter's class matches
         * no branch.
         */
        private final Adjuster<? extends GPUImageFilter> adjuster;

        // For transform filters, mode selects the rotation axis: 10 = Z, 11 = Y, 12 = X (default Z).
        public FilterAdjuster(final GPUImageFilter filter, int mode) {
            // Branches are tested top to bottom and the first instanceof match wins. A filter that
            // is an instance of more than one listed class therefore gets the earliest branch's
            // adjuster, so reordering branches can change behaviour.
            if (filter instanceof GPUImageSharpenFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new SharpnessAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageContrastFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new ContrastAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageBrightnessFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new BrightnessAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageSaturationFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new SaturationAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageWhiteBalanceFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new WhiteBalanceAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageExposureFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new ExposureAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageTransformFilter) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                if(mode == 10){
                    adjuster = new RotationZAdjuster().setFilter(filter);
                }else if(mode == 11){
                    adjuster = new RotationYAdjuster().setFilter(filter);
                }else if(mode == 12){
                    adjuster = new RotationXAdjuster().setFilter(filter);
                }else{
                    adjuster = new RotationZAdjuster().setFilter(filter);
                }
            }else if (filter instanceof GPUImageSobelEdgeDetection) {
                adjuster = new RangeAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImagePosterizeFilter) {
                adjuster = new PosterizeAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImagePixelationFilter) {
                adjuster = new PixelationAdjuster().setFilter(filter);
            }else if (filter instanceof GPUImageBilateralFilter) {
                adjuster = new BlurAdjuster().setFilter(filter);
            }else if(filter instanceof GPUImageVignetteFilter){
                adjuster = new VignetteAdjuster().setFilter(filter);
            }else if(filter instanceof GPUImage3x3TextureSamplingFilter){
                adjuster = new EdgeAdjuster().setFilter(filter);
            }else if(filter instanceof GPUImageNeonFilter){
                adjuster = new RadiusAdjuster().setFilter(filter);
            }else if(filter instanceof GPUImageSmoothToonFilter){
                adjuster = new StrengthAdjuster().setFilter(filter);
            }else if(filter instanceof GPUImageScaledSketchFilter){
                adjuster = new ScaleAdjuster().setFilter(filter);
            }else{
                // With no adjuster, adjust silently ignores every percentage for this filter.
                adjuster = null;
            }
        }

        /**
         * The percentage is not clamped. Values outside 0–100 reach the mapping helpers and
         * extrapolate past each range's ends.
         */
        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Inner (non-static) class holding the filter typed as T, so each subclass can call its
         * filter's own setter without a cast.
         */
        private abstract class Adjuster<T extends GPUImageFilter> {
            private T filter;

            // Maps a 0-100 percentage linearly onto [min, max].
            protected float mapFloat(final int val, float min, float max) {
                // The product is computed in float, so fractions survive. For example,
                // mapFloat(50, -0.12f, 0.12f) = -0.12 + 0.24 * 50 / 100 = 0.0, the midpoint.
                return min + (max - min) * val / 100.0f;
            }

            protected int mapInt(final int val, int min, int max) {
                // Integer division truncates toward zero. For example, mapInt(50, 1, 50) = 1 + 49
                // * 50 / 100 = 1 + 2450 / 100 = 1 + 24 = 25, not 25.5.
                return min + (max - min) * val / 100;
            }


            public T getFilter() {
                return filter;
            }

            public Adjuster<T> setFilter(GPUImageFilter filter) {
                // The cast to T is erased, so nothing is checked here. The constructor keeps
                // adjuster and filter types matched, since a mismatch would only fail later inside
                // adjust.
                this.filter = (T) filter;
                return this;
            }

            public abstract void adjust(final int percentage);
        }

        private class BrightnessAdjuster extends Adjuster<GPUImageBrightnessFilter> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "BrightnessAdjuster : " + percentage);
                // The range is symmetric around 0, so 50% gives brightness 0.0, 0% gives -0.12 and
                // 100% gives 0.12.
                getFilter().setBrightness(mapFloat(percentage, -0.12f, 0.12f));
            }
        }

        private class ContrastAdjuster extends Adjuster<GPUImageContrastFilter> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "ContrastAdjuster : " + percentage);
                // 50% maps to contrast 1.0, the centre of 0.7–1.3.
                getFilter().setContrast(mapFloat(percentage, 0.7f, 1.3f));
            }
        }

        private class SaturationAdjuster extends Adjuster<GPUImageSaturationFilter> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "SaturationAdjuster : " + percentage);
                // 50% maps to saturation 1.0, the centre of 0.5–1.5.
                getFilter().setSaturation(mapFloat(percentage, 0.5f, 1.5f));
            }
        }

        private class WhiteBalanceAdjuster extends Adjuster<GPUImageWhiteBalanceFilter> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "WhiteBalanceAdjuster : " + percentage);
                // Temperature spans 3500–6500, so 50% gives 5000 and each percent adds 30.
                getFilter().setTemperature(mapFloat(percentage, 3500f, 6500f));
            }
        }

        private class SharpnessAdjuster extends Adjuster<GPUImageSharpenFilter> {
            @Override
            public void adjust(final int percentage) {
                Logger.debugTagged(TAG, "SharpnessAdjuster : " + percentage);
                // Sharpness equals the percentage divided by 100, so 25 gives 0.25.
                getFilter().setSharpness(mapFloat(percentage, 0.f, 1.f));
            }
        }

        private class ExposureAdjuster extends Adjuster<GPUImageExposureFilter> {
            @Override
            public void adjust(final int percentage) {
                Logger.debugTagged(TAG, "ExposureAdjuster : " + percentage);
                // 50% maps to exposure 0.0, the centre of -0.5–0.5.
                getFilter().setExposure(mapFloat(percentage, -0.5f, 0.5f));
            }
        }

        private class RotationXAdjuster extends Adjuster<GPUImageTransformFilter> {
            /**
             * Reused on every call. setRotateM overwrites all 16 entries, so no earlier rotation
             * carries over.
             */
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // The angle is computed with integer arithmetic and truncated to whole degrees
                // before becoming a float. For example, 33% gives 11880 / 100 = 118°, and 100%
                // gives 360°, which looks the same as 0%.
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 1.0f, 0.0f, 0.0f);
                getFilter().setTransform3D(rotationMatrix);
            }
        }

        private class RotationYAdjuster extends Adjuster<GPUImageTransformFilter> {
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // Same truncated angle as the X adjuster, but rotating about the Y axis (0, 1, 0).
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 0.0f, 1.0f, 0.0f);
                getFilter().setTransform3D(rotationMatrix);
            }
        }

        private class RotationZAdjuster extends Adjuster<GPUImageTransformFilter> {
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // Same truncated angle, rotating about the Z axis (0, 0, 1), which is also the
                // fallback for unknown modes.
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 0.0f, 0.0f, 1.0f);
                getFilter().setTransform3D(rotationMatrix);
            }
        }

        private class PixelationAdjuster extends Adjuster<GPUImagePixelationFilter> {
            @Override
            public void adjust(final int percentage) {
                // The int bounds are widened to float, so pixel size runs from 1 to 50; 50% gives
                // 25.5.
                getFilter().setPixel(mapFloat(percentage, 1, 50));
            }
        }

        private class BlurAdjuster extends Adjuster<GPUImageBilateralFilter> {
            @Override
            public void adjust(final int percentage) {
                // Distance normalization runs from 8 to 50, so 50% gives 29.
                getFilter().setDistanceNormalizationFactor(mapFloat(percentage, 8, 50));
            }
        }

        private class PosterizeAdjuster extends Adjuster<GPUImagePosterizeFilter> {
            @Override
            public void adjust(final int percentage) {
                // Uses the truncating integer map, so 0% gives 1 colour level, 100% gives 50, and
                // 50% gives 25.
                getFilter().setColorLevels(mapInt(percentage, 1, 50));
            }
        }

        private class VignetteAdjuster extends Adjuster<GPUImageVignetteFilter> {
            @Override
            public void adjust(final int percentage) {
                // The vignette start runs from 0.0 at 0% to 0.7 at 100%.
                getFilter().setVignetteStart(mapFloat(percentage, 0.0f, 0.7f));
            }
        }

        private class RangeAdjuster extends Adjuster<GPUImageSobelEdgeDetection> {
            @Override
            public void adjust(final int percentage) {
                // Line size runs from 0 to 5, so 0% gives size 0.
                getFilter().setLineSize(mapFloat(percentage, 0.0f, 5.f));
            }
        }

        private class EdgeAdjuster extends Adjuster<GPUImage3x3TextureSamplingFilter> {
            @Override
            public void adjust(final int percentage) {
                // Same 0–5 line-size range as the Sobel adjuster, applied to any filter that
                // reached the 3x3 texture-sampling branch.
                getFilter().setLineSize(mapFloat(percentage, 0.0f, 5f));
            }
        }

        private class RadiusAdjuster extends Adjuster<GPUImageNeonFilter> {
            @Override
            public void adjust(final int percentage) {
                // The radius starts at 2.0 rather than 0, so 0% still gives 2.0 and 100% gives
                // 5.0.
                getFilter().setRadius(mapFloat(percentage, 2.0f, 5f));
            }
        }

        private class StrengthAdjuster extends Adjuster<GPUImageSmoothToonFilter> {
            @Override
            public void adjust(final int percentage) {
                // The threshold equals the percentage divided by 100.
                getFilter().setThreshold(mapFloat(percentage, 0.0f, 1.0f));
            }
        }

        private class ScaleAdjuster extends Adjuster<GPUImageScaledSketchFilter> {
            @Override
            public void adjust(final int percentage) {
                // Scale runs from 0.1 to 5, so 50% gives 0.1 + 4.9 × 0.5 = 2.55.
                getFilter().setScale(mapFloat(percentage, 0.1f, 5f));
            }
        }
    }

    /**
     * FilterAdjuster does not read this enum; it dispatches on the filter object's runtime class
     * instead.
     */
    public enum FilterType {
        INVERT,
        TOON,
        SMOOTH_TOON,
        SKETCH,
        SOBEL_EDGE_DETECTION,
        GRAYSCALE,
        PIXELATION,
        POSTERIZE,
        VIGNETTE,
        KUWAHARA,
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        TEMPERATURE,
        SHARPEN,
        EXPOSURE,
        WHITEBALANCE,
        FILTER_GROUP,
        HIGHLIGHT_SHADOW,
        HD,
        VANGOGH,
        MONET,
        MANGA,
        NEON,
        POPART,
        BLUR,
        BLEND_OVERLAY
    }
}
