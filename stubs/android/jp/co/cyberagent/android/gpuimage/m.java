/*
 * Stand-in for the manga filter the app uses under the name m (no GPUImage filter fits it): a
 * GPUImageFilter with GPUImage's pass-through shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class m extends GPUImageFilter {
}
