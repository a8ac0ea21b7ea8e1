/*
 * Stand-in for the sketch filter the app uses under the name x (GPUImage has no sketch filter
 * with a setter). A GPUImageFilter with GPUImage's pass-through shader that keeps the line scale
 * the slider sets (filter/GPUImageFilterTools' ScaleAdjuster, 0.1 to 5).
 */
package jp.co.cyberagent.android.gpuimage;

public class x extends GPUImageFilter {
    private float mScale = 1.0f;

    public void a(final float scale) {
        mScale = scale;
    }
}
