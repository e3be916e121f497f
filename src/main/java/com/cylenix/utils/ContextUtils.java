/*
 * Fetches the WindowManager system service from any Context by casting the WINDOW_SERVICE lookup.
 */
package com.cylenix.utils;

import android.content.Context;
import android.view.WindowManager;

public class ContextUtils {
    public static WindowManager getWindowManagerFromContextInstance(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
