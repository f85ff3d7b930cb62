/*
 * Checks the 500 ms double-tap guard: after a 500 ms sleep a call returns false, an immediate
 * repeat returns true, and another sleep makes it false again.
 */
package com.mirora.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsFastClickUtilTest {

    @Test
    public void aSecondTapWithin500msIsDroppedAndALaterOneCounts() throws InterruptedException {
        Thread.sleep(500);
        assertFalse(IsFastClickUtil.isFastClick());
        assertTrue(IsFastClickUtil.isFastClick());
        Thread.sleep(500);
        assertFalse(IsFastClickUtil.isFastClick());
    }
}
