/*
 * Debounces clicks app-wide: a click within 500 ms of the last accepted one returns true without
 * resetting the timer, e.g. clicks at 0, 300 and 600 ms give false, true, false.
 */
package com.mirora.Utils;

/**
 * 校验是否快速点击
 */
public class IsFastClickUtil {
    private static long lastClickTime;
    public static synchronized boolean isFastClick() {
            long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
            return false;
    }
}
