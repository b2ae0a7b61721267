/*
 * Repeatedly runs the main looper and checks the condition, failing once about 60 seconds of real
 * time have passed.
 */
package com.evvolio.mobiledealerconnect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (the app's requests finish on background threads). */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // Uses wall-clock time, because the background threads run in real time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling before each check runs main-thread callbacks that background threads have
            // posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            try {
                // A 20 ms pause gives the background threads time to progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
