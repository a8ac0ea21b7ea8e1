/*
 * Checks that compareVersion compares dot-separated parts as numbers, so "1.0.10" beats "1.0.9",
 * and that missing trailing parts count as zero, so "1.0" equals "1.0.0".
 */
package kr.co.galnetra.cartoonmaker.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStoreOpenerTest {

    @Test
    public void storeVersionsCompareNumberByNumber() {
        assertTrue(AppStoreOpener.compareVersion("1.0.10", "1.0.9") > 0);
        assertTrue(AppStoreOpener.compareVersion("1.2", "1.10") < 0);
        assertEquals(0, AppStoreOpener.compareVersion("1.0", "1.0.0"));
        assertTrue(AppStoreOpener.compareVersion("2", "1.9.9") > 0);
    }
}
