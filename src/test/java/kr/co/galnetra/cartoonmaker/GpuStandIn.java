package kr.co.galnetra.cartoonmaker;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Stand-in for the GPU, a device this host lacks: the device reports OpenGL ES 2.0, and GPUImage's
 * off-screen render hands the picture back unchanged. src/test/resources/robolectric.properties
 * names these shadows (and GPUImage's package, which Robolectric must instrument to shadow it), so
 * the start command (AppHost) and every test run on this GPU; the app's code never sees it.
 */
public class GpuStandIn {

    /**
     * Only reported device configuration is raised to ES 2.0, so the app's OpenGL ES 2.0 check
     * passes on this host.
     */
    @Implements(ActivityManager.class)
    public static class ShadowGlActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            // Keeps everything else the base shadow reports and changes just the GL ES version.
            ConfigurationInfo info = super.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower, so 0x20000 reads as 2.0.
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }

    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            // A new mutable ARGB_8888 copy, so a caller that draws on or recycles the result
            // leaves the input bitmap as it was.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
