package kr.co.galnetra.cartoonmaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.x;
import kr.co.galnetra.cartoonmaker.filter.GPUImageFilterTools.FilterAdjuster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Filtering a picture (FilterActivity) and the slider's adjusters behind it (GPUImageFilterTools). */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void eachFilterTypeGetsItsAdjusterAndTheSliderSpansItsRange() throws Exception {
        GPUImageSobelEdgeDetection sobel = new GPUImageSobelEdgeDetection();
        GPUImageSmoothToonFilter smoothToon = new GPUImageSmoothToonFilter();
        assertArrayEquals(new float[] {0f, 1f}, ends(new GPUImageSharpenFilter(), null, "mSharpness"), 1e-4f);
        assertArrayEquals(new float[] {0.7f, 1.3f}, ends(new GPUImageContrastFilter(), null, "mContrast"), 1e-4f);
        assertArrayEquals(new float[] {-0.12f, 0.12f}, ends(new GPUImageBrightnessFilter(), null, "mBrightness"), 1e-4f);
        assertArrayEquals(new float[] {0.5f, 1.5f}, ends(new GPUImageSaturationFilter(), null, "mSaturation"), 1e-4f);
        assertArrayEquals(new float[] {3500f, 6500f}, ends(new GPUImageWhiteBalanceFilter(), null, "mTemperature"), 1e-2f);
        assertArrayEquals(new float[] {-0.5f, 0.5f}, ends(new GPUImageExposureFilter(), null, "mExposure"), 1e-4f);
        assertArrayEquals(new float[] {0f, 5f}, ends(sobel, sobel.getFilters().get(1), "mLineSize"), 1e-4f);
        assertArrayEquals(new float[] {1f, 50f}, ends(new GPUImagePosterizeFilter(), null, "mColorLevels"), 1e-4f);
        assertArrayEquals(new float[] {1f, 50f}, ends(new GPUImagePixelationFilter(), null, "mPixel"), 1e-4f);
        assertArrayEquals(new float[] {8f, 50f}, ends(new GPUImageBilateralFilter(), null, "mDistanceNormalizationFactor"), 1e-4f);
        assertArrayEquals(new float[] {0f, 0.7f}, ends(new GPUImageVignetteFilter(), null, "mVignetteStart"), 1e-4f);
        assertArrayEquals(new float[] {0f, 5f}, ends(new GPUImageToonFilter(), null, "mLineSize"), 1e-4f);
        assertArrayEquals(new float[] {2f, 5f}, ends(new p(1f, null), null, "mRadius"), 1e-4f);
        assertArrayEquals(new float[] {0f, 1f}, ends(smoothToon, read(smoothToon, "toonFilter"), "mThreshold"), 1e-4f);
        assertArrayEquals(new float[] {0.1f, 5f}, ends(new x(), null, "mScale"), 1e-4f);
        assertArrayEquals(new float[] {3f, 3f}, ends(new GPUImageKuwaharaFilter(), null, "mRadius"), 0f);
        // A third of the slider: whole colour levels, truncated.
        GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
        new FilterAdjuster(posterize, 0).adjust(33);
        assertEquals(17, read(posterize, "mColorLevels"));
    }

    @Test
    public void rotationModesTurnAboutZYAndX() throws Exception {
        // A quarter turn keeps 1 on the diagonal only where the axis it turns about is.
        float[] z = quarterTurn(10), y = quarterTurn(11), xAxis = quarterTurn(12), other = quarterTurn(0);
        assertEquals(1f, z[10], 1e-6f);
        assertEquals(0f, z[0], 1e-6f);
        assertEquals(1f, y[5], 1e-6f);
        assertEquals(0f, y[10], 1e-6f);
        assertEquals(1f, xAxis[0], 1e-6f);
        assertEquals(0f, xAxis[5], 1e-6f);
        assertArrayEquals(z, other, 0f);
    }

    private static float[] quarterTurn(int mode) {
        GPUImageTransformFilter transform = new GPUImageTransformFilter();
        new FilterAdjuster(transform, mode).adjust(25);
        return transform.getTransform3D().clone();
    }

    /** What the adjuster gives the filter at the slider's two ends, read where the filter keeps it. */
    private static float[] ends(GPUImageFilter filter, Object holder, String field) throws Exception {
        FilterAdjuster adjuster = new FilterAdjuster(filter, 0);
        float[] ends = new float[2];
        for (int i = 0; i < 2; i++) {
            adjuster.adjust(i * 100);
            ends[i] = ((Number) read(holder == null ? filter : holder, field)).floatValue();
        }
        return ends;
    }

    private static Object read(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
