/*
 * Runs the app's AsyncTask request classes against TestServer, which is started once for the
 * class, and reads the replies with the app's own parsers. Helpers unwrap an envelope, run a task
 * and return its res_result, sign up a fresh member, and publish a one-page cartoon by a multipart
 * POST. The tests check the cartoon list, one like per member, one comment and one report per
 * member, nickname clashes, starting hearts, and under-sketches. Every test creates new members,
 * and the cartoon test looks up its own row by index rather than by list position.
 */
package kr.co.galnetra.cartoonmaker.request;

import android.app.Activity;
import android.graphics.Bitmap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.TestServer;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.model.CommentBeanS;
import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.parser.CartoonParser;
import kr.co.galnetra.cartoonmaker.parser.CommentParser;
import kr.co.galnetra.cartoonmaker.parser.CommonBeanParser;
import kr.co.galnetra.cartoonmaker.parser.MemberParser;
import kr.co.galnetra.cartoonmaker.parser.UnderSketchParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's request tasks against the replacement server, read with the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

    /**
     * A plain Activity gives the tasks their context and the string resources that hold request
     * URLs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static ApiResponse envelope(JSONObject reply, String key) {
        CommonBeanParser parser = new CommonBeanParser();
        parser.parse(reply, key);
        return (ApiResponse) parser.getResult();
    }

    private static String result(android.os.AsyncTask<String, Void, JSONObject> task, String... params) throws Exception {
        // get waits at most ten seconds and throws TimeoutException after that, which fails the
        // test.
        return task.execute(params).get(10, TimeUnit.SECONDS).getString("res_result");
    }

    private static String member(String email) throws Exception {
        // "%40" is the URL-encoded "@". The nanoTime suffix keeps each address distinct even when
        // the same prefix is used again.
        return TestServer.post("insert", "mbEmail=" + email + System.nanoTime() + "%40example.com")
                .getJSONArray("Member_insert").getJSONObject(0).getString("res_mb_idx");
    }

    /** Publishes a one-page cartoon the way MyCartoonDetailActivity does: header, then the page. */
    private String publish(String mbIdx, String title) throws Exception {
        // The header is posted first because its reply carries the cartoon index that the page
        // upload needs.
        String cartoonIdx = TestServer.post("cartoon_file_insert_header", "mbIdx=" + mbIdx + "&cartoonTitle=" + title + "&cartoonDesc=d")
                .getJSONArray("Cartoon_send_header").getJSONObject(0).getString("res_cartoon_idx");
        File page = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            // An 8 by 8 PNG is written to a temporary file so the upload carries a real image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The progress callback is ignored here.
        ProgressMultipartEntity entity = new ProgressMultipartEntity(count -> { });
        entity.addPart("cartoonFile", new FileBody(page));
        entity.addPart("cartoonIdx", new StringBody(cartoonIdx));
        entity.addPart("cartoonOrderby", new StringBody("1"));
        entity.addPart("mbIdx", new StringBody(mbIdx));
        // The URL comes from the app's resources, so the test posts where the app posts.
        HttpPost post = new HttpPost(activity.getString(R.string.request_cartoon_file_insert_url));
        post.setEntity(entity);
        // Only the HTTP status is checked; the reply body is not read.
        assertEquals(200, new DefaultHttpClient().execute(post).getStatusLine().getStatusCode());
        return cartoonIdx;
    }

    @Test
    public void publishedCartoonIsListedWithItsPageLikedOnceCommentedAndReportedOnce() throws Exception {
        String author = member("author");
        String reader = member("reader");
        String cartoonIdx = publish(author, "first");

        ApiResponse list = envelope(new CartoonListTask(activity).execute().get(10, TimeUnit.SECONDS), "Cartoon_list");
        // If no listed cartoon has the published index, this stays null and the next line throws.
        CartoonBeanS cartoon = null;
        for (CartoonBeanS bean : new CartoonParser().parseCartoonList(list.getResArray())) {
            if (String.valueOf(bean.getCartoonIdx()).equals(cartoonIdx)) {
                cartoon = bean;
            }
        }
        assertEquals("first", cartoon.getCartoonTitle());
        assertEquals(1, cartoon.getCartoonItem().size());
        assertTrue(cartoon.getCartoonItem().get(0).getFilePath().startsWith("http://127.0.0.1:18480/"));

        assertEquals("200", result(new CartoonLikeTask(activity), reader, cartoonIdx, "Y"));
        // Liking the same cartoon again still reports a like count of "1", so one member counts
        // once.
        JSONObject like = new CartoonLikeTask(activity).execute(reader, cartoonIdx, "Y").get(10, TimeUnit.SECONDS);
        assertEquals("1", like.getJSONArray("Cartoon_like").getJSONObject(0).getString("res_cartoon_like_cnt"));

        assertEquals("200", result(new CartoonCommentInsertTask(activity), reader, cartoonIdx, "nice"));
        // A second comment from the same reader is answered "600" rather than "200".
        assertEquals("600", result(new CartoonCommentInsertTask(activity), reader, cartoonIdx, "again"));
        // HttpRequestTask with reader and cartoon index returns the comment list, which holds only
        // the first comment.
        ApiResponse comments = envelope(new HttpRequestTask(activity).execute(reader, cartoonIdx).get(10, TimeUnit.SECONDS), "Comment_list");
        ArrayList<CommentBeanS> beans = new CommentParser().parseCommentList(comments.getResArray());
        assertEquals(1, beans.size());
        assertEquals("nice", beans.get(0).getCommMsg());

        assertEquals("200", result(new CartoonNotifyTask(activity), reader, cartoonIdx, "spam"));
        // A second report from the same reader is answered "602".
        assertEquals("602", result(new CartoonNotifyTask(activity), reader, cartoonIdx, "spam"));
    }

    @Test
    public void memberInfoShowsTheHeartsAndATakenNicknameIsRefused() throws Exception {
        String first = member("first");
        String second = member("second");
        String nickname = "nick" + System.nanoTime();
        assertEquals("200", result(new ProfileUpdateTask(activity), first, nickname, "nickname"));
        // The same nickname for a second member is answered "303".
        assertEquals("303", result(new ProfileUpdateTask(activity), second, nickname, "nickname"));

        ApiResponse info = envelope(new MemberInfoTask(activity).execute(first).get(10, TimeUnit.SECONDS), "Member_info");
        // A freshly signed-up member reports "10" hearts.
        assertEquals("10", new MemberParser().parseFirstMember(info.getResArray()).getMbHeart());
    }

    @Test
    public void underSketchesAreListedLikedAndReportedOnce() throws Exception {
        String reader = member("sketcher");
        ApiResponse list = envelope(new UnderSketchListTask(activity).execute().get(10, TimeUnit.SECONDS), "Undersketch_list");
        ArrayList<UnderSketchBeanS> sketches = new UnderSketchParser().parseList(list.getResArray());
        assertTrue(sketches.size() >= 3);
        // The first listed under-sketch is used; the assertion above guarantees there is one.
        String idx = String.valueOf(sketches.get(0).getUndersketchIdx());

        JSONObject like = new UnderSketchLikeTask(activity).execute(reader, idx, "Y").get(10, TimeUnit.SECONDS);
        assertEquals("200", like.getString("res_result"));
        assertEquals("200", result(new UnderSketchNotifyTask(activity), reader, idx, "wrong"));
        // As with cartoons, a repeated report is answered "602".
        assertEquals("602", result(new UnderSketchNotifyTask(activity), reader, idx, "wrong"));
    }
}
