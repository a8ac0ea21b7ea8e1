/*
 * Stand-in for the app's pop art filter (no GPUImage filter fits it): a GPUImageFilter with
 * GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePopArtFilter extends GPUImageFilter {
}
