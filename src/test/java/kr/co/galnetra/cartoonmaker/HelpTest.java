/*
 * Opens the help popup from the home's menu, checks it shows the main help text, and checks it
 * finishes once its close control is tapped.
 */
package kr.co.galnetra.cartoonmaker;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Started once for the class, because the home screen this test opens talks to the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void theHelpShowsItsTextAndCloses() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_help);
        HelpPopupActivity help = Robolectric.buildActivity(HelpPopupActivity.class, TestServer.nextActivity(5)).setup().get();
        assertEquals(help.getString(R.string.help_main_desc),
                ((TextView) help.findViewById(R.id.tv_custom_dialog_help_desc)).getText().toString());

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its visible text; the match is the label, so the click
        // goes to its parent container around it.
        help.getWindow().getDecorView().findViewsWithText(close, help.getString(R.string.dialog_close), View.FIND_VIEWS_WITH_TEXT);
        ((View) close.get(0).getParent()).performClick();
        assertTrue(help.isFinishing());
    }
}
