/*
 * Checks CartoonDbHelper on Robolectric's SQLite. Saved cartoons come back newest first with their
 * pages, and deleting a cartoon removes its pages. A page for an unknown title is refused with -1.
 * loadAllCartoons returns at most ten rows, while loadCartoons uses the limit it is given. The
 * emptiness checks rely on each test starting with no earlier rows.
 */
package kr.co.galnetra.cartoonmaker.db;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartoonDbHelperTest {

    @Test
    public void savedCartoonsListNewestFirstWithTheirPagesAndDeleteTakesThePages() {
        CartoonDbHelper helper = new CartoonDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertCartoon("t1", "first", "20261201", db);
        // insertItem links a page to its cartoon by title, so the cartoon has to be inserted
        // first.
        helper.insertItem("t1", "/p/1a.jpg", 1, db);
        helper.insertCartoon("t2", "second", "20261202", db);
        helper.insertItem("t2", "/p/2a.jpg", 1, db);
        helper.insertItem("t2", "/p/2b.jpg", 2, db);

        ArrayList<MyCartoonBean> cartoons = helper.loadAllCartoons();
        assertEquals(2, cartoons.size());
        // t2 comes first; it has both the later date and the later insert.
        MyCartoonBean newest = cartoons.get(0);
        assertEquals("t2", newest.getCartoonTitle());
        assertEquals("second", newest.getCartoonDesc());
        assertEquals("20261202", newest.getCartoonDate());
        assertEquals(2, newest.getCartoonItem().size());
        // Pages come back in their order number, so 2a (order 1) comes before 2b (order 2).
        assertEquals("/p/2a.jpg", newest.getCartoonItem().get(0).getFilePath());

        // deleteCartoon takes the index as a string.
        helper.deleteCartoon(String.valueOf(newest.getCartoonIdx()), db);
        assertEquals(1, helper.loadAllCartoons().size());
        assertTrue(helper.loadItems(newest.getCartoonIdx()).isEmpty());
    }

    @Test
    public void pageForAnUnknownTitleIsKeptUnderNoCartoon() {
        CartoonDbHelper helper = new CartoonDbHelper(RuntimeEnvironment.getApplication());
        assertEquals(-1, helper.insertItem("none", "/p/x.jpg", 1, helper.getWritableDatabase()));
        assertTrue(helper.loadAllCartoons().isEmpty());
    }

    @Test
    public void listIsCutAtTheLimitGiven() {
        CartoonDbHelper helper = new CartoonDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < 12; i++) {
            helper.insertCartoon("t" + i, "", "20261201", db);
        }
        // Twelve cartoons were inserted, but loadAllCartoons returns ten.
        assertEquals(10, helper.loadAllCartoons().size());
        // All twelve share one date, so t11, the last one inserted, leads the list.
        assertEquals("t11", helper.loadCartoons(3).get(0).getCartoonTitle());
        assertEquals(3, helper.loadCartoons(3).size());
    }
}
