/*
 * Drives FilterActivity from the home screen's filter entry, then checks its static currentBitmap,
 * the slider panel, a failed and a successful save into AppConstants.PHOTO_DIR, and the MediaStore
 * listing. It also calls GPUImageFilterTools.FilterAdjuster directly on GPUImage filters and
 * reads, by reflection, what each slider position stores in the filter. Pictures are written into
 * the media store by galleryPicture and handed back as ACTION_PICK or camera results. After each
 * test the photo folder's parent is deleted and TestServer's background loopers are quit. near()
 * snaps JPEG pixels to pure colours so that assertEquals can compare them.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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
import jp.co.cyberagent.android.gpuimage.GPUImageNeonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScaledSketchFilter;
import kr.co.galnetra.cartoonmaker.filter.GPUImageFilterTools.FilterAdjuster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filtering a picture (FilterActivity) and the slider's adjusters behind it (GPUImageFilterTools). */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * AppConstants.PHOTO_DIR is fixed when the class first loads, so it outlives each test's own
     * storage: it is left as a fresh device has it, with no folder.
     */
    @After
    public void removeThePhotoFolder() throws Exception {
        // Deletes the whole tree under the photo folder's parent; sorting paths in reverse order
        // puts children before their parents, so each directory is already empty when its delete
        // runs.
        File folder = new File(AppConstants.PHOTO_DIR).getParentFile();
        if (folder.exists()) {
            Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        TestServer.quitBackgroundLoopers();
    }

    @Test
    public void aPictureFromTheHomeGoesThroughAChosenFilterAndIsSavedAsAJpegTheMediaStoreLists() throws Exception {
        MainActivity home = TestServer.home();
        // Red above blue, in the device's gallery.
        Uri picture = galleryPicture("holiday.jpg", Color.RED, Color.BLUE);

        shadowOf(home).clickMenuItem(R.id.action_main_filter);
        Intent pick = TestServer.nextActivity(5);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The looper count is taken before the screen is built; once the pop-art preview shows,
        // the count must match again.
        int loopers = TestServer.liveLoopers();
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, TestServer.nextActivity(5)).setup().get();
        assertTrue(TestServer.waitFor(20, () -> ((ImageView) filter.findViewById(R.id.iv_tool_popart)).getDrawable() != null));
        assertEquals(loopers, TestServer.liveLoopers());

        // a second picture, chosen on the filter screen, is the one the filters start from
        filter.findViewById(R.id.llt_canvas).findViewWithTag("album").performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture("garden.jpg", Color.GREEN, Color.YELLOW)));
        filter.findViewById(R.id.iv_tool_gray).performClick();
        // Row 0 at the middle of the width lies in the top half, so the top colour is expected.
        assertEquals(Color.GREEN, near(FilterActivity.currentBitmap.getPixel(FilterActivity.currentBitmap.getWidth() / 2, 0)));

        filter.findViewById(R.id.iv_tool_pixel).performClick();
        View slider = filter.findViewById(R.id.llt_filter_seekbar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        ((DiscreteSeekBar) filter.findViewById(R.id.sb_filter)).setProgress(40);
        // Progress 40 sets mPixel to 1 + 49 × 0.4 = 20.6, which is consistent with the 1 to 50
        // range checked for this filter in the adjuster test.
        assertEquals(1 + 49 * 0.4f, (Float) read(filter.pixelationFilter, "mPixel"), 1e-4f);
        // Clicks the first view in the window whose text is the close string, which hides the
        // slider panel.
        click(filter, R.string.drawing_close);
        assertEquals(View.GONE, slider.getVisibility());

        File dir = new File(AppConstants.PHOTO_DIR);
        // a file where the photo folder goes: the save fails, says so and offers no album
        dir.getParentFile().mkdirs();
        // Because @After removes the folder, nothing occupies this path at the start, so no folder
        // needs moving aside; createNewFile returning true confirms it.
        assertTrue(dir.createNewFile());
        click(filter, R.string.drawing_tool_save);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        assertTrue(TestServer.waitFor(10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Runs the main looper's pending work so the dialog is fully set up before its title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Uh Oh!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        ShadowDialog.getLatestDialog().dismiss();
        // Removing the blocking file lets the next save create the folder.
        dir.delete();

        // When the folder does not exist, an empty list stands for the names already there.
        List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
        click(filter, R.string.drawing_tool_save);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        List<String> made = new ArrayList<>();
        assertTrue(TestServer.waitFor(10, () -> {
            // The list is cleared on each poll so that counts do not pile up across attempts; the
            // wait ends when exactly one new name exists.
            made.clear();
            for (String file : dir.exists() ? dir.list() : new String[0]) {
                if (!before.contains(file)) {
                    made.add(file);
                }
            }
            return made.size() == 1;
        }));
        // the album dialog comes once the file is written and closed
        assertTrue(TestServer.waitFor(5, () -> ShadowDialog.getLatestDialog().isShowing()));
        String name = made.get(0);
        assertTrue(name.matches("cartoonmaker_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, name).getPath());
        // One fifth of the height is in the green top and four fifths is in the yellow bottom, so
        // the saved picture keeps the garden picture's orientation.
        assertEquals(Color.GREEN, near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 5)));
        assertEquals(Color.YELLOW, near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 4 / 5)));
        // Filtering by both the display name and the bucket must match exactly one row.
        try (Cursor listed = home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=? AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[] {name, "CartoonMakerPhoto"}, null)) {
            assertEquals(1, listed.getCount());
        }

        // Confirming the album dialog opens DecoChoiceAlbumActivity.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        assertEquals(DecoChoiceAlbumActivity.class.getName(), TestServer.nextActivity(5).getComponent().getClassName());
    }

    @Test
    public void aCameraPictureTakenWhileTheFilterScreenIsRecreatedReplacesThePicture() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_filter);
        // The pick intent is answered straight from the home screen, with the red/blue picture.
        shadowOf(home).receiveResult(TestServer.nextActivity(5), Activity.RESULT_OK,
                new Intent().setData(galleryPicture("holiday.jpg", Color.RED, Color.BLUE)));
        ActivityController<FilterActivity> screen = Robolectric.buildActivity(FilterActivity.class, TestServer.nextActivity(5)).setup();
        screen.get().findViewById(R.id.llt_canvas).findViewWithTag("camera").performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The output path comes from the camera request, and the green picture is written there
        // before the result is delivered.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap green = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        shot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(shot)) {
            green.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // the system ends the screen while the camera is open and makes it again for the result
        screen.recreate();
        // After recreate(), screen.get() is the new instance, which must still know where the
        // camera shot is.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(Color.GREEN, near(FilterActivity.currentBitmap.getPixel(FilterActivity.currentBitmap.getWidth() / 2, 0)));
    }

    @Test
    public void aViewLinkWithoutAFilePathOpensABlankCanvas() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cartoonmaker://filter?" + FilterActivity.extraCanvasFrom + "="
                + CommActivity.CartoonNew.CANVAS.ordinal())).setClass(RuntimeEnvironment.getApplication(), FilterActivity.class);
        // currentBitmap is static, so it is cleared first; white at (720,720) then proves this
        // launch made the blank canvas.
        FilterActivity.currentBitmap = null;
        Robolectric.buildActivity(FilterActivity.class, link).setup();
        assertEquals(Color.WHITE, FilterActivity.currentBitmap.getPixel(720, 720));
    }

    @Test
    public void eachFilterTypeGetsItsAdjusterAndTheSliderSpansItsRange() throws Exception {
        // For sobel the adjusted field lives in the group's second filter, and for smooth toon in
        // its inner toonFilter field; both are passed as the holder.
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
        assertArrayEquals(new float[] {2f, 5f}, ends(new GPUImageNeonFilter(1f, null), null, "mRadius"), 1e-4f);
        assertArrayEquals(new float[] {0f, 1f}, ends(smoothToon, read(smoothToon, "toonFilter"), "mThreshold"), 1e-4f);
        assertArrayEquals(new float[] {0.1f, 5f}, ends(new GPUImageScaledSketchFilter(), null, "mScale"), 1e-4f);
        // Kuwahara reads 3 at both ends.
        assertArrayEquals(new float[] {3f, 3f}, ends(new GPUImageKuwaharaFilter(), null, "mRadius"), 0f);
        // A third of the slider: whole colour levels, truncated.
        GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
        new FilterAdjuster(posterize, 0).adjust(33);
        // 1 + 49 × 0.33 = 17.17, which is stored as the int 17; comparing with the boxed 17 also
        // requires mColorLevels to be an int.
        assertEquals(17, read(posterize, "mColorLevels"));
    }

    @Test
    public void rotationModesTurnAboutZYAndX() throws Exception {
        // A quarter turn keeps 1 on the diagonal only where the axis it turns about is.
        float[] z = quarterTurn(10), y = quarterTurn(11), xAxis = quarterTurn(12), other = quarterTurn(0);
        // The transform is a 4×4 matrix in a float[16]; indices 0, 5 and 10 are the x, y and z
        // diagonal entries, and a quarter turn sets the two entries off the axis to 0.
        assertEquals(1f, z[10], 1e-6f);
        assertEquals(0f, z[0], 1e-6f);
        assertEquals(1f, y[5], 1e-6f);
        assertEquals(0f, y[10], 1e-6f);
        assertEquals(1f, xAxis[0], 1e-6f);
        assertEquals(0f, xAxis[5], 1e-6f);
        // Mode 0 gives exactly the same matrix as mode 10.
        assertArrayEquals(z, other, 0f);
    }

    private static float[] quarterTurn(int mode) {
        GPUImageTransformFilter transform = new GPUImageTransformFilter();
        // Slider position 25 is what the assertions treat as a quarter turn.
        new FilterAdjuster(transform, mode).adjust(25);
        // The clone is a separate array, so the result does not change if the filter's matrix
        // changes later.
        return transform.getTransform3D().clone();
    }

    /** What the adjuster gives the filter at the slider's two ends, read where the filter keeps it. */
    private static float[] ends(GPUImageFilter filter, Object holder, String field) throws Exception {
        // Mode 0 is passed; i × 100 drives the slider to 0 and then 100.
        FilterAdjuster adjuster = new FilterAdjuster(filter, 0);
        float[] ends = new float[2];
        for (int i = 0; i < 2; i++) {
            adjuster.adjust(i * 100);
            // The value is read from the holder when one is given; going through Number handles
            // int fields such as mColorLevels as well as float ones.
            ends[i] = ((Number) read(holder == null ? filter : holder, field)).floatValue();
        }
        return ends;
    }

    private static Object read(Object owner, String name) throws Exception {
        // getDeclaredField sees only the fields a class declares itself, so the loop climbs the
        // superclasses until the field is found. Once no superclass is left, the
        // NoSuchFieldException is rethrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** A portrait picture in the device's gallery, one colour above and another below. */
    private static Uri galleryPicture(String name, int top, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The whole 300×400 bitmap is filled with the top colour first; the clip then limits the
        // bottom colour to rows 200 to 400.
        bitmap.eraseColor(top);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 200, 300, 400);
        canvas.drawColor(bottom);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        // The entry is inserted with a name, the JPEG type and the DCIM/ folder, and the picture
        // is written through the returned Uri's stream.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches the string resource's text anywhere in the window and clicks the first match; if
        // none match, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, with no UP and no idle, so callers idle or poll for the
        // result themselves.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The pure colour a JPEG pixel is closest to. */
    private static int near(int pixel) {
        // Each channel above 128 becomes 255 and the rest becomes 0, and Color.rgb makes the
        // result opaque. For example, 0xFF05F80A snaps to (0,255,0), which is Color.GREEN; a
        // yellowish pixel snaps to 0xFFFFFF00, Color.YELLOW.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }
}
