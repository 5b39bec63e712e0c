package com.cynerel.cut;

import android.content.Context;
import android.os.Looper;

import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.stubs.ServerReplacement;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server replacement, waiting for background work, and purchases.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server replacement once for the run and points the app's server setting at it.
     */
    public static ServerReplacement startServer() throws Exception {
        return ServerReplacement.startShared();
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, thirty seconds from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first applies results that were posted to the main thread before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A condition that is met right at the deadline still passes, because it is checked
            // before the timeout.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // A short pause gives background threads time to post more work.
            Thread.sleep(20);
        }
    }

    /**
     * What the billing library would store after a purchase; the store itself never sells here.
     */
    public static void setPurchased(Context context, int productId) {
        InappDataBase.GetInstance(context).SetPurchased(productId, true);
    }
}
