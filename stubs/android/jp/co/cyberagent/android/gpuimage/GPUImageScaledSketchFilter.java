/*
 * Stand-in for the app's sketch filter (GPUImage's own GPUImageSketchFilter has no setter). A
 * GPUImageFilter with GPUImage's pass-through shader that keeps the line scale the slider sets
 * (filter/GPUImageFilterTools' ScaleAdjuster, 0.1 to 5).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScaledSketchFilter extends GPUImageFilter {
    private float mScale = 1.0f;

    public void setScale(final float scale) {
        mScale = scale;
    }
}
