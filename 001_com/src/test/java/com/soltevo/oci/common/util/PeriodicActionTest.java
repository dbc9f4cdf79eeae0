/*
 * Tests PeriodicAction, which runs its main action at most once per period and runs the other
 * action, when one is given, on calls within that period. Each test uses a 200 ms period and
 * sleeps 250 ms to get past it.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PeriodicActionTest {

    @Test
    void runsOncePerPeriodElseTheOtherAction() throws InterruptedException {
        PeriodicAction action = new PeriodicAction(200, TimeUnit.MILLISECONDS);
        AtomicInteger runs = new AtomicInteger();
        AtomicInteger others = new AtomicInteger();

        // The first call runs the main action and starts the period. The next two fall inside it,
        // so only the second, which has an other action, adds to others.
        action.doOnPeriod(() -> { runs.incrementAndGet(); }, () -> { others.incrementAndGet(); });
        action.doOnPeriod(() -> { runs.incrementAndGet(); }, () -> { others.incrementAndGet(); });
        action.doOnPeriod(() -> { runs.incrementAndGet(); });
        assertEquals(1, runs.get());
        assertEquals(1, others.get());

        // Sleeping past the 200 ms period lets the main action run again.
        Thread.sleep(250);
        action.doOnPeriod(() -> { runs.incrementAndGet(); }, () -> { others.incrementAndGet(); });
        assertEquals(2, runs.get());
    }

    @Test
    void valueReturningForms() throws InterruptedException {
        PeriodicAction action = new PeriodicAction(200, TimeUnit.MILLISECONDS);

        // The value forms return the result of whichever supplier ran. With no other supplier, a
        // call inside the period returns null.
        assertEquals("now", action.doOnPeriod(() -> "now", () -> "later"));
        assertEquals("later", action.doOnPeriod(() -> "now", () -> "later"));
        assertNull(action.doOnPeriod(() -> "now"));
        // With a Runnable main action and a value-returning other action, a call inside the period
        // returns the other's value. Once the period has passed, the Runnable runs and the call
        // returns null.
        assertEquals("other", action.doOnPeriod(() -> { }, () -> "other"));
        Thread.sleep(250);
        assertNull(action.doOnPeriod(() -> { }, () -> "other"));
    }
}
