/*
 * Stand-in for the neon filter the app uses under the name p (no GPUImage filter takes a float
 * and a picture). A GPUImageFilter with GPUImage's pass-through shader that keeps what it is
 * given: the intensity and picture it is built with, and the radius the slider sets
 * (filter/GPUImageFilterTools' RadiusAdjuster, 2 to 5).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class p extends GPUImageFilter {
    private final float mIntensity;
    private final Bitmap mImage;
    private float mRadius;

    public p(final float intensity, final Bitmap image) {
        mIntensity = intensity;
        mImage = image;
    }

    public void a(final float radius) {
        mRadius = radius;
    }
}
