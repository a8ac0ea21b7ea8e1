/*
 * Stand-in for the app's Van Gogh filter (no GPUImage filter fits it): a GPUImageFilter with
 * GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVanGoghFilter extends GPUImageFilter {
}
