/*
 * Tests the static helpers of SeldaniaExecutors, which run runnables and callables in parallel,
 * cancel futures and schedule one-off and repeating tasks. The tests submit work to executors
 * reached through static methods, so any tasks a test starts stay alive unless it stops them
 * itself. That is why the repeating tasks are cancelled in a finally block.
 */
package com.seldania.commons.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SeldaniaExecutorsTest
{
    @Test
    void runsAndCallsInParallel() throws Exception
    {
        AtomicInteger runs = new AtomicInteger();
        Runnable run = runs::incrementAndGet;
        SeldaniaExecutors.runInParallel(Arrays.asList(run, run, run));
        // The count is read straight after the call, so runInParallel must return only when all
        // three runnables have finished.
        assertEquals(3, runs.get());

        Callable<Integer> slow = () -> {
            Thread.sleep(200);
            return 1;
        };
        Callable<Integer> fast = () -> 2;
        List<Integer> results = SeldaniaExecutors.callInParallel(Arrays.asList(slow, fast));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), new HashSet<Integer>(results));
        // The results come back in the order the calls finish, not the order they were given. fast
        // (2) is first although it was passed second, and the 200 ms sleep makes that order
        // reliable in practice.
        assertEquals(2, (int) results.get(0));

        Callable<Integer> failing = () -> {
            throw new IllegalStateException("boom");
        };
        // The failure of one callable surfaces as an ExecutionException whose cause is the
        // callable's own exception.
        ExecutionException e = assertThrows(ExecutionException.class, () -> SeldaniaExecutors.callInParallel(Arrays.asList(fast, failing)));
        assertTrue(e.getCause() instanceof IllegalStateException);
        // A null collection gives an empty list rather than an exception.
        assertEquals(Collections.emptyList(), SeldaniaExecutors.getAll(null));
    }

    @Test
    void cancelsAll() throws Exception
    {
        // Nothing counts this latch down, so the submitted task blocks until something cancels or
        // interrupts it.
        CountDownLatch never = new CountDownLatch(1);
        Future<?> blocked = SeldaniaExecutors.getExecutorService().submit(() -> {
            never.await();
            return null;
        });

        SeldaniaExecutors.cancelAll(Collections.singletonList(blocked), true);

        // The task cannot finish by itself, so isCancelled proves that cancelAll cancelled it
        // rather than waiting for it.
        assertTrue(blocked.isCancelled());
    }

    @Test
    void schedulesOnceAndRepeatedly() throws Exception
    {
        CountDownLatch once = new CountDownLatch(1);
        SeldaniaExecutors.schedule(once::countDown, 20);
        // The 5-second await limits how long the test waits for the delayed task.
        assertTrue(once.await(5, TimeUnit.SECONDS));

        CountDownLatch delayed = new CountDownLatch(3);
        // scheduleWithFixedDelay takes a single number here, while scheduleAtFixedRate below takes
        // a delay, a period and a unit.
        ScheduledFuture<?> withDelay = SeldaniaExecutors.scheduleWithFixedDelay(delayed::countDown, 10);
        CountDownLatch rated = new CountDownLatch(3);
        ScheduledFuture<?> atRate = SeldaniaExecutors.scheduleAtFixedRate(rated::countDown, 10, 10, TimeUnit.MILLISECONDS);
        try {
            // Each latch needs three runs, so a task that ran only once would fail the await.
            assertTrue(delayed.await(5, TimeUnit.SECONDS));
            assertTrue(rated.await(5, TimeUnit.SECONDS));
        } finally {
            // The cancels sit in finally so the repeating tasks stop even when an await fails,
            // instead of running on after the test.
            withDelay.cancel(false);
            atRate.cancel(false);
        }
    }
}
