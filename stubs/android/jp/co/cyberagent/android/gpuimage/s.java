/*
 * Stand-in for the pop art filter the app uses under the name s (no GPUImage filter fits it): a
 * GPUImageFilter with GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class s extends GPUImageFilter {
}
