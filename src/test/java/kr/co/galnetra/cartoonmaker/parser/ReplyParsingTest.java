/*
 * Tests the app's reply parsers on hand-built JSON. envelope() gives the common reply fields and
 * cartoon(idx) gives one list entry with two pages, with every value written as a string.
 * CommonBeanParser reads the envelope into an ApiResponse and exposes the named array through
 * getResArray. CartoonParser then turns that array into CartoonBeanS objects. The tests cover a
 * full reply, an envelope missing one key, and a list containing one broken entry.
 */
package kr.co.galnetra.cartoonmaker.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    private static JSONObject envelope() throws Exception {
        return new JSONObject().put("res_num", "0").put("res_result", "200").put("res_message", "ok")
                .put("res_datetime", "2026-12-12 10:00:00").put("res_total_count", "1");
    }

    private static JSONObject cartoon(String idx) throws Exception {
        JSONArray pages = new JSONArray()
                .put(new JSONObject().put("res_cartoon_file_path", "http://h/1.jpg").put("res_cartoon_file_orderby", "1"))
                .put(new JSONObject().put("res_cartoon_file_path", "http://h/2.jpg").put("res_cartoon_file_orderby", "2"));
        // Counts and indexes are strings here. The bean getters return them as ints, so "5"
        // becomes 5 and "3" becomes 3.
        return new JSONObject().put("res_cartoon_idx", idx).put("res_mb_idx", "7").put("res_mb_name", "kim")
                .put("res_mb_profile", "p.png").put("res_mb_profile_path", "http://h/p.png")
                .put("res_cartoon_title", "title").put("res_cartoon_desc", "desc").put("res_cartoon_like_cnt", "3")
                .put("res_cartoon_comm_cnt", "1").put("res_cartoon_favorite_cnt", "0")
                .put("res_cartoon_file_path", "http://h/1.jpg").put("res_reg_date", "20261212")
                .put("res_total_page_cnt", "4").put("res_cartoon_file", pages);
    }

    @Test
    public void cartoonListReplyGivesCartoonsWithTheirPages() throws Exception {
        JSONObject reply = envelope().put("Cartoon_list", new JSONArray().put(cartoon("5")));
        CommonBeanParser envelopeParser = new CommonBeanParser();
        // The second argument names the array to lift out of the reply into getResArray.
        envelopeParser.parse(reply, "Cartoon_list");
        ApiResponse response = (ApiResponse) envelopeParser.getResult();
        assertEquals("200", response.getResResult());

        ArrayList<CartoonBeanS> cartoons = new CartoonParser().parseCartoonList(response.getResArray());
        assertEquals(1, cartoons.size());
        CartoonBeanS bean = cartoons.get(0);
        assertEquals(5, bean.getCartoonIdx());
        assertEquals(3, bean.getCartoonLikeCnt());
        assertEquals(4, bean.getTotalPageCnt());
        assertEquals(2, bean.getCartoonItem().size());
        // Pages keep the order of the res_cartoon_file array, so index 1 is the second entry,
        // 2.jpg.
        assertEquals("http://h/2.jpg", bean.getCartoonItem().get(1).getFilePath());
    }

    @Test
    public void replyLackingAnEnvelopeKeyIsAFailure() throws Exception {
        JSONObject reply = envelope();
        // Only res_total_count is removed, and res_result is still present in the JSON.
        reply.remove("res_total_count");
        CommonBeanParser envelopeParser = new CommonBeanParser();
        envelopeParser.parse(reply, null);
        // Even so, getResResult is null: one missing envelope key fails the whole envelope, here
        // with a null array key.
        assertNull(((ApiResponse) envelopeParser.getResult()).getResResult());
    }

    @Test
    public void cartoonLackingAKeyBecomesANullEntry() throws Exception {
        JSONObject broken = cartoon("6");
        // Only res_reg_date is removed, and only from the second entry.
        broken.remove("res_reg_date");
        ArrayList<CartoonBeanS> cartoons = new CartoonParser()
                .parseCartoonList(new JSONArray().put(cartoon("5")).put(broken));
        assertEquals(2, cartoons.size());
        // The broken entry becomes null at its own position and the list keeps both slots, so
        // callers of parseCartoonList must expect null elements.
        assertNull(cartoons.get(1));
    }
}
