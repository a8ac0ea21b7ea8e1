/*
 * Stand-in for the app's Monet filter (no GPUImage filter fits it): a GPUImageFilter with
 * GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonetFilter extends GPUImageFilter {
}
