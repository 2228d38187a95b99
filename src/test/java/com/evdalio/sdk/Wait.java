/*
 * Polls a condition for up to ten seconds, idling Robolectric's main looper before each check so
 * callbacks posted by background threads run on the test thread. It sleeps 20 ms between checks
 * and throws AssertionError on timeout; exceptions from the condition propagate.
 */
package com.evdalio.sdk;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while OkHttp's threads answer, until a condition holds.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
