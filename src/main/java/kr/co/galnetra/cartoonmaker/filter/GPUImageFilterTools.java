package kr.co.galnetra.cartoonmaker.filter;

import android.opengl.Matrix;

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.ab;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.b;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;
import kr.co.galnetra.cartoonmaker.util.Logger;

public class GPUImageFilterTools {
    private static final String TAG = g.class.getSimpleName();

    /**
     * Picks one Adjuster for the given filter and maps 0-100 slider percentages onto that filter's
     * parameter range.
     */
    public static class FilterAdjuster {
        private final Adjuster<? extends g> adjuster;

        // For transform filters, mode selects the rotation axis: 10 = Z, 11 = Y, 12 = X (default Z).
        public FilterAdjuster(final g filter, int mode) {
            // Only the first matching instanceof branch runs, so reordering changes the adjuster
            // for a filter that matches several types.
            if (filter instanceof w) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new SharpnessAdjuster().setFilter(filter);
            }else if (filter instanceof e) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new ContrastAdjuster().setFilter(filter);
            }else if (filter instanceof c) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new BrightnessAdjuster().setFilter(filter);
            }else if (filter instanceof v) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new SaturationAdjuster().setFilter(filter);
            }else if (filter instanceof ah) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new WhiteBalanceAdjuster().setFilter(filter);
            }else if (filter instanceof f) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                adjuster = new ExposureAdjuster().setFilter(filter);
            }else if (filter instanceof ab) {
                Logger.debugTagged(TAG, "filter"+filter.getClass().getSimpleName());
                // mode is read only in this branch and is ignored for every other filter type.
                if(mode == 10){
                    adjuster = new RotationZAdjuster().setFilter(filter);
                }else if(mode == 11){
                    adjuster = new RotationYAdjuster().setFilter(filter);
                }else if(mode == 12){
                    adjuster = new RotationXAdjuster().setFilter(filter);
                }else{
                    adjuster = new RotationZAdjuster().setFilter(filter);
                }
            }else if (filter instanceof z) {
                adjuster = new RangeAdjuster().setFilter(filter);
            }else if (filter instanceof t) {
                adjuster = new KuwaharaRadiusAdjuster().setFilter(filter);
            }else if (filter instanceof r) {
                adjuster = new BlurAdjuster().setFilter(filter);
            }else if (filter instanceof b) {
                adjuster = new PixelationAdjuster().setFilter(filter);
            }else if(filter instanceof ag){
                adjuster = new VignetteAdjuster().setFilter(filter);
            }else if(filter instanceof a_2){
                adjuster = new EdgeAdjuster().setFilter(filter);
            }else if(filter instanceof p){
                adjuster = new RadiusAdjuster().setFilter(filter);
            }else if(filter instanceof y){
                adjuster = new StrengthAdjuster().setFilter(filter);
            }else if(filter instanceof x){
                adjuster = new ScaleAdjuster().setFilter(filter);
            }else{
                // Unrecognised filters get no adjuster, which makes adjust() a silent no-op.
                adjuster = null;
            }
        }

        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Each subclass fixes the min and max used for its filter's parameter.
         */
        private abstract class Adjuster<T extends g> {
            private T filter;

            // Maps a 0-100 percentage linearly onto [min, max].
            protected float mapFloat(final int val, float min, float max) {
                // The input is not clamped, so values outside 0-100 extrapolate past min and max.
                // For example, contrast [0.7, 1.3] at 50 gives 1.0.
                return min + (max - min) * val / 100.0f;
            }

            /**
             * Integer division truncates. For example, 33 percent over [1, 50] gives 1 + 49 * 33 /
             * 100 = 1 + 16 = 17.
             */
            protected int mapInt(final int val, int min, int max) {
                return min + (max - min) * val / 100;
            }


            public T getFilter() {
                return filter;
            }

            /**
             * The cast is unchecked. The constructor keeps it consistent by pairing each adjuster
             * only with the type it just tested.
             */
            public Adjuster<T> setFilter(g filter) {
                this.filter = (T) filter;
                return this;
            }

            public abstract void adjust(final int percentage);
        }

        private class BrightnessAdjuster extends Adjuster<c> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "BrightnessAdjuster : " + percentage);
                // 50 percent maps to 0, and the ends are -0.12 and 0.12.
                getFilter().a(mapFloat(percentage, -0.12f, 0.12f));
            }
        }

        private class ContrastAdjuster extends Adjuster<e> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "ContrastAdjuster : " + percentage);
                // 50 percent maps to 1.0, and the ends are 0.7 and 1.3.
                getFilter().a(mapFloat(percentage, 0.7f, 1.3f));
            }
        }

        private class SaturationAdjuster extends Adjuster<v> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "SaturationAdjuster : " + percentage);
                getFilter().a(mapFloat(percentage, 0.5f, 1.5f));
            }
        }

        private class WhiteBalanceAdjuster extends Adjuster<ah> {
            @Override
            public void adjust(int percentage) {
                Logger.debugTagged(TAG, "WhiteBalanceAdjuster : " + percentage);
                // 50 percent maps to 5000, halfway between 3500 and 6500.
                getFilter().a(mapFloat(percentage, 3500f, 6500f));
            }
        }

        private class SharpnessAdjuster extends Adjuster<w> {
            @Override
            public void adjust(final int percentage) {
                Logger.debugTagged(TAG, "SharpnessAdjuster : " + percentage);
                getFilter().a(mapFloat(percentage, 0.f, 1.f));
            }
        }

        private class ExposureAdjuster extends Adjuster<f> {
            @Override
            public void adjust(final int percentage) {
                Logger.debugTagged(TAG, "ExposureAdjuster : " + percentage);
                // 50 percent maps to 0, and the ends are -0.5 and 0.5.
                getFilter().a(mapFloat(percentage, -0.5f, 0.5f));
            }
        }

        private class RotationXAdjuster extends Adjuster<ab> {
            /**
             * The array is allocated once and overwritten in place on every adjust, so no array is
             * created per slider move.
             */
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // Integer arithmetic gives whole degrees, truncated, so 33 percent becomes 11880 /
                // 100 = 118. 100 percent gives 360, the same matrix as 0.
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 1.0f, 0.0f, 0.0f);
                getFilter().a(rotationMatrix);
            }
        }

        private class RotationYAdjuster extends Adjuster<ab> {
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // This uses the same whole-degree mapping as the X adjuster, but about the Y axis.
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 0.0f, 1.0f, 0.0f);
                getFilter().a(rotationMatrix);
            }
        }

        private class RotationZAdjuster extends Adjuster<ab> {
            float[] rotationMatrix = new float[16];

            @Override
            public void adjust(final int percentage) {
                // This uses the same whole-degree mapping as the X adjuster, but about the Z axis.
                Matrix.setRotateM(rotationMatrix, 0, (percentage * 360) / 100, 0.0f, 0.0f, 1.0f);
                getFilter().a(rotationMatrix);
            }
        }

        private class BlurAdjuster extends Adjuster<r> {
            @Override
            public void adjust(final int percentage) {
                getFilter().a(mapFloat(percentage, 1, 50));
            }
        }

        private class PixelationAdjuster extends Adjuster<b> {
            @Override
            public void adjust(final int percentage) {
                // Even 0 percent yields 8, never less.
                getFilter().a(mapFloat(percentage, 8, 50));
            }
        }

        private class KuwaharaRadiusAdjuster extends Adjuster<t> {
            @Override
            public void adjust(final int percentage) {
                // Integer mapping, so 0 percent yields 1 and 100 percent yields 50.
                getFilter().a(mapInt(percentage, 1, 50));
            }
        }

        private class VignetteAdjuster extends Adjuster<ag> {
            @Override
            public void adjust(final int percentage) {
                getFilter().a(mapFloat(percentage, 0.0f, 0.7f));
            }
        }

        private class RangeAdjuster extends Adjuster<z> {
            @Override
            public void adjust(final int percentage) {
                getFilter().a(mapFloat(percentage, 0.0f, 5.f));
            }
        }

        private class EdgeAdjuster extends Adjuster<a_2> {
            @Override
            public void adjust(final int percentage) {
                getFilter().a(mapFloat(percentage, 0.0f, 5f));
            }
        }

        private class RadiusAdjuster extends Adjuster<p> {
            @Override
            public void adjust(final int percentage) {
                // Even 0 percent yields 2.0, never less.
                getFilter().a(mapFloat(percentage, 2.0f, 5f));
            }
        }

        private class StrengthAdjuster extends Adjuster<y> {
            @Override
            public void adjust(final int percentage) {
                // Unlike the other adjusters, this one sets its value through b(...) rather than
                // a(...).
                getFilter().b(mapFloat(percentage, 0.0f, 1.0f));
            }
        }

        private class ScaleAdjuster extends Adjuster<x> {
            @Override
            public void adjust(final int percentage) {
                // 0 percent yields 0.1, so the value never reaches zero within 0-100.
                getFilter().a(mapFloat(percentage, 0.1f, 5f));
            }
        }
    }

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
