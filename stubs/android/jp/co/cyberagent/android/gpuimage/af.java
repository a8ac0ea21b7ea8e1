/*
 * Stand-in for the Van Gogh filter the app uses under the name af (no GPUImage filter fits it): a
 * GPUImageFilter with GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class af extends GPUImageFilter {
}
