/*
 * Stand-in for the Monet filter the app uses under the name n (no GPUImage filter fits it): a
 * GPUImageFilter with GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class n extends GPUImageFilter {
}
