/*
 * Stand-in for the spare filter the app creates under the name q and never shows (no GPUImage
 * filter fits it): a GPUImageFilter with GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class q extends GPUImageFilter {
}
