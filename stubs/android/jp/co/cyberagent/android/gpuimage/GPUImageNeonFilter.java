/*
 * Stand-in for the app's neon filter (no GPUImage filter takes a float and a picture). A
 * GPUImageFilter with GPUImage's pass-through shader that keeps what it is given: the intensity
 * and picture it is built with, and the radius the slider sets (filter/GPUImageFilterTools'
 * RadiusAdjuster, 2 to 5).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageNeonFilter extends GPUImageFilter {
    private final float mIntensity;
    private final Bitmap mImage;
    private float mRadius;

    public GPUImageNeonFilter(final float intensity, final Bitmap image) {
        mIntensity = intensity;
        mImage = image;
    }

    public void setRadius(final float radius) {
        mRadius = radius;
    }
}
