/*
 * Stand-in for the app's manga filter (no GPUImage filter fits it): a GPUImageFilter with
 * GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMangaFilter extends GPUImageFilter {
}
