/*
 * Drives the profile screens end to end through Robolectric against the local server that
 * TestServer starts. Each test builds the home of a freshly signed-up member and clicks through to
 * ProfileActivity and ProfileEditActivity, catching each started intent with
 * TestServer.nextActivity. It then checks both the member record read straight from the server and
 * what the screens show. Results from the editor and the camera are handed back with
 * receiveResult, because each activity is built separately rather than started by the other.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile from the home's picture: the picture, the nickname and the status, and the nickname rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs after every test to end the looper threads the screens left running, so Robolectric's
     * reset does not wait on them forever.
     */
    @After
    public void quitLoopers() throws Exception {
        TestServer.quitBackgroundLoopers();
    }

    /**
     * start returns at once while the process is alive, so test classes in one run share a single
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Reads the record from the server rather than through the app, so assertions see what was
     * stored; the member is taken from index 0 of the Member_info array.
     */
    static JSONObject member(String mbIdx) throws Exception {
        return TestServer.post("member_info", "requestType=member&mbIdx=" + mbIdx).getJSONArray("Member_info").getJSONObject(0);
    }

    /**
     * The click only records a started intent; the activity is built from that intent, waited for
     * up to 5 seconds, so it gets the extras the home put in it.
     */
    private static ProfileActivity openProfile(MainActivity home) throws Exception {
        home.findViewById(R.id.iv_main_profile).performClick();
        return Robolectric.buildActivity(ProfileActivity.class, TestServer.nextActivity(5)).setup().get();
    }

    /**
     * Types the text and presses send, found by its label rather than an id; get(0) throws if no
     * view carries that label. It returns once the click is handled, before any server reply.
     */
    private static ProfileEditActivity send(Intent intent, String text) {
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_profile_info)).setText(text);
        ArrayList<View> found = new ArrayList<>();
        edit.getWindow().getDecorView().findViewsWithText(found, edit.getString(R.string.profile_edit_send), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return edit;
    }

    /**
     * Opens the editor for one field, sends the text, waits up to 5 seconds for the editor to
     * close after the server answers, then passes its result code and data to the profile so the
     * profile and home can update.
     */
    private static void edit(ProfileActivity profile, int field, String text) throws Exception {
        profile.findViewById(field).performClick();
        Intent intent = TestServer.nextActivity(5);
        ProfileEditActivity edit = send(intent, text);
        // the send returns at once; the screen closes when the server has answered
        assertFalse(edit.isFinishing());
        assertTrue(TestServer.waitFor(5, edit::isFinishing));
        shadowOf(profile).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Picks the camera from the profile picture's dialog and leaves a 640x480 shot where it asked. */
    private static Intent takePicture(ProfileActivity profile) throws Exception {
        profile.findViewById(R.id.iv_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llt_dialog_profile_camera).performClick();
        Intent camera = TestServer.nextActivity(5);
        // The app names the file it expects through EXTRA_OUTPUT; the test writes the picture
        // there itself and makes the parent folders first.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The shot is wider than tall, so the 200x200 size checked later shows the app
            // reshaped it into a square.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera;
    }

    @Test
    public void aCameraPictureIsSentAsA200SquareAndShown() throws Exception {
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        ProfileActivity profile = openProfile(home);
        Intent camera = takePicture(profile);
        // RESULT_OK with no data: the picture exists only in the file written above.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        // Waits up to 10 seconds for the app to store the new path, then for the upload's looper
        // thread to end, before comparing with the server.
        assertTrue(TestServer.waitFor(10, () -> MainActivity.cartoonHelper.getProfilePath() != null));
        // the upload's worker thread ends with it
        assertTrue(TestServer.waitFor(5, () -> TestServer.liveLoopers() == 0));
        String path = member(mbIdx).getString("res_mb_profile_path");
        assertEquals(path, MainActivity.cartoonHelper.getProfilePath());
        // Downloads the image from the stored path to check what was actually uploaded.
        try (InputStream in = new URL(path).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(200, sent.getWidth());
            assertEquals(200, sent.getHeight());
        }
    }

    /**
     * The server is killed after the shot is written but before the profile gets the result, so
     * the upload fails and the profile path must stay unchanged.
     */
    @Test
    public void aPictureThatCannotBeSentLeavesTheProfileAsItWas() throws Exception {
        MainActivity home = TestServer.home();
        String before = MainActivity.cartoonHelper.getProfilePath();
        ProfileActivity profile = openProfile(home);
        Intent camera = takePicture(profile);
        // the network is lost before the picture is sent
        TestServer.stop();
        try {
            shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
            // The error toast is the app's sign that the request failed; the looper check then
            // waits for the upload thread to finish.
            assertTrue(TestServer.waitFor(10, () -> "[Error] Data request error!!".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(TestServer.waitFor(5, () -> TestServer.liveLoopers() == 0));
            assertEquals(before, MainActivity.cartoonHelper.getProfilePath());
        } finally {
            // Restarting in finally keeps a server for later tests; start copies the data folder
            // afresh, so members made earlier in the run are gone.
            TestServer.start();
        }
    }

    @Test
    public void nicknameAndStatusAreSavedOnTheServerAndShown() throws Exception {
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        ProfileActivity profile = openProfile(home);

        // The member index in the nickname keeps it unique among members on the same server.
        edit(profile, R.id.tv_profile_nickname, "painter" + mbIdx);
        edit(profile, R.id.tv_profile_state, "Drawing all day");

        JSONObject member = member(mbIdx);
        assertEquals("painter" + mbIdx, member.getString("res_mb_name"));
        assertEquals("Drawing all day", member.getString("res_mb_profile"));
        // The home's name label must change as well, which only happens after the result passed
        // back in edit reaches the profile.
        assertEquals("painter" + mbIdx, ((TextView) home.findViewById(R.id.tv_main_profile_name)).getText().toString());
        assertEquals("Drawing all day", ((TextView) profile.findViewById(R.id.tv_profile_state)).getText().toString());

        // opened again from the home, the profile shows the status, and each editor holds the current value
        ProfileActivity again = openProfile(home);
        assertEquals("Drawing all day", ((TextView) again.findViewById(R.id.tv_profile_state)).getText().toString());
        assertEquals("painter" + mbIdx, editorText(again, R.id.tv_profile_nickname));
        assertEquals("Drawing all day", editorText(again, R.id.tv_profile_state));
    }

    /**
     * Opens the editor for a field and returns the text it was pre-filled with, without sending;
     * the editor is left open.
     */
    private static String editorText(ProfileActivity profile, int field) throws Exception {
        profile.findViewById(field).performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, TestServer.nextActivity(5)).setup().get();
        return ((EditText) edit.findViewById(R.id.et_profile_info)).getText().toString();
    }

    @Test
    public void forbiddenEmptyAndTakenNicknamesAreRefused() throws Exception {
        // The first member only supplies a name already in use; the second becomes the current
        // user, since signUp writes its index into the preferences.
        String taken = member(TestServer.signUp()).getString("res_mb_name");
        String mbIdx = TestServer.signUp();
        String name = member(mbIdx).getString("res_mb_name");
        // A bare intent with only the target extra, so the editor runs without a profile screen
        // behind it.
        Intent intent = new Intent().putExtra(ProfileEditActivity.extraProfileTarget, "nickname");

        ProfileEditActivity edit = send(intent, "Admin");
        // Forbidden and empty names are refused on the device: a toast appears and the editor
        // stays open.
        assertEquals(edit.getString(R.string.error_nickname_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit = send(intent, "");
        assertEquals(edit.getString(R.string.profile_nickname_insert), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit = send(intent, taken);
        // A taken name goes to the server, which closes the editor with a toast naming it and no
        // OK result.
        assertTrue(TestServer.waitFor(5, edit::isFinishing));
        assertEquals("The nickname \"" + taken + "\" is already in use.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The current member's nickname on the server is unchanged.
        assertEquals(name, member(mbIdx).getString("res_mb_name"));
    }
}
