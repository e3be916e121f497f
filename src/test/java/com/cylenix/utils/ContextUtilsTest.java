/*
 * Checks that getWindowManagerFromContextInstance returns the very WindowManager the context's own
 * service lookup gives, and that it can report the current window bounds.
 */
package com.cylenix.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    @Test
    public void givesTheContextsWindowManager() {
        Context context = RuntimeEnvironment.getApplication();

        WindowManager windowManager = ContextUtils.getWindowManagerFromContextInstance(context);

        // Identity, not equality: the helper must hand back the same instance.
        assertSame(context.getSystemService(WindowManager.class), windowManager);
        // getCurrentWindowMetrics exists only from API 30, so this line needs the test SDK at that
        // level or higher.
        assertNotNull(windowManager.getCurrentWindowMetrics().getBounds());
    }
}
