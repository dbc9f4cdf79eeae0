/*
 * Provides one process-wide pair of thread pools and helpers that run tasks on them. A single
 * instance, created when the class loads, creates a cached pool and a scheduled pool of three
 * threads; the static getters return them. runInParallel and callInParallel submit every task
 * first and then call getAll, which polls the futures until each has given a result. The schedule
 * helpers forward to the scheduled pool, and their millisecond overloads start with a delay of
 * zero.
 */
package com.seldania.commons.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SeldaniaExecutors
{
    private static final SeldaniaExecutors INSTANCE = new SeldaniaExecutors();

    private static SeldaniaExecutors getInstance()
    {
        return INSTANCE;
    }

    private ExecutorService executorService;

    private ScheduledExecutorService scheduledExecutorService;

    {
        // These run once, when INSTANCE is built during class loading, so both pools exist before
        // any static method returns them.
        this.executorService = Executors.newCachedThreadPool();

        // Three core threads serve every task scheduled through this class, so a long-running
        // scheduled task holds one of them.
        this.scheduledExecutorService = Executors.newScheduledThreadPool(3);
    }

    protected SeldaniaExecutors()
    {
    }

    public static final ExecutorService getExecutorService()
    {
        return getInstance().getExecutorServiceImpl();
    }
    
    private final ExecutorService getExecutorServiceImpl()
    {
        return this.executorService;
    }
    
    public static final ScheduledExecutorService getScheduledExecutorService()
    {
        return getInstance().getScheduledExecutorServiceImpl();
    }
    
    private final ScheduledExecutorService getScheduledExecutorServiceImpl()
    {
        return this.scheduledExecutorService;
    }

    public static void runInParallel(final Iterable<Runnable> runnables)
            throws InterruptedException, ExecutionException
    {
        final ExecutorService executorService = getExecutorService();

        runInParallel(runnables, executorService);
    }

    /**
     * Every runnable is submitted before any result is awaited, so they can run at the same time.
     * The call returns only after all of them have finished. Any exception a runnable throws comes
     * back as an ExecutionException.
     */
    public static void runInParallel(final Iterable<Runnable> runnables,
            final ExecutorService executorService) throws InterruptedException,
            ExecutionException
    {
        final List<Future<Object>> futures = new ArrayList<Future<Object>>();

        for (final Runnable runnable : runnables)
        {
            // Executors.callable wraps the runnable so it yields a null result. This lets getAll
            // handle it like any other future.
            final Callable<Object> callable = Executors.callable(runnable);

            final Future<Object> future = executorService.submit(callable);

            futures.add(future);
        }

        getAll(futures);
    }

    public static <T, C extends Callable<T>> List<T> callInParallel(
            final Iterable<C> callables) throws InterruptedException,
            ExecutionException
    {
        final ExecutorService executorService = getExecutorService();

        return callInParallel(callables, executorService);
    }

    /**
     * Results come from getAll, so they are listed in the order the futures were found finished,
     * not in the order of the callables.
     */
    public static <T, C extends Callable<T>> List<T> callInParallel(
            final Iterable<C> callables,
            final ExecutorService executorService) throws InterruptedException,
            ExecutionException
    {
        final List<Future<T>> futures = new ArrayList<Future<T>>();

        for (final Callable<T> callable : callables)
        {
            final Future<T> future = executorService.submit(callable);

            futures.add(future);
        }

        return getAll(futures);
    }

    public static <T, F extends Future<T>> void cancelAll(final Iterable<F> futures,
            final boolean mayInterruptIfRunning)
    {
        for (final F f : futures)
        {
            f.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * A null collection gives an empty list. An empty collection gives an empty list after one
     * pass that checks nothing. If a future's get throws an ExecutionException, that exception
     * leaves this method at once and the other futures are left running.
     */
    public static <T, F extends Future<T>> List<T> getAll(final Collection<F> futures)
            throws InterruptedException, ExecutionException
    {
        if (futures == null)
        {
            return Collections.emptyList();
        }

        final List<T> results = new ArrayList<T>();

        // This copy is a working set that shrinks as futures finish, so the caller's collection is
        // never changed. A LinkedList makes removal through the iterator cheap.
        final List<F> futuresToGet = new LinkedList<F>(futures);

        final Thread currentThread = Thread.currentThread();

        do
        {
            for (final Iterator<F> i = futuresToGet.iterator(); i.hasNext();)
            {
                final F futureToGet = i.next();

                try
                {
                    // Each future gets a wait of at most 50 ms before the loop moves on. This
                    // means a slow first task does not stop later tasks that have already finished
                    // from being collected. For example, if A is still running and B is done, the
                    // first pass collects B, and A is added on a later pass, giving [B, A].
                    final T result = futureToGet.get(50, TimeUnit.MILLISECONDS);

                    results.add(result);

                    i.remove();
                }
                catch (final TimeoutException e)
                {
                    // we will retry with the next future in the meantime
                }

                // The check runs after every future. When the thread is interrupted, all futures
                // in the original collection are cancelled with interruption, including those
                // already done.
                if (currentThread.isInterrupted())
                {
                    // cancel the existing futures
                    cancelAll(futures, true);
                }

            }
        }
        while (!futuresToGet.isEmpty());

        return results;
    }

    public static ScheduledFuture<?> schedule(final Runnable command, final long delay, final TimeUnit unit)
    {
    	return getScheduledExecutorService().schedule(command, delay, unit);
    }

    public static ScheduledFuture<?> schedule(final Runnable command, final long delayInMs)
    {
    	return schedule(command, delayInMs, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command, final long initialDelay, final long delay, final TimeUnit unit)
    {
    	return getScheduledExecutorService().scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * The command first runs immediately. After that, each run starts delayInMs after the previous
     * run has ended.
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command, final long delayInMs)
    {
    	return scheduleWithFixedDelay(command, 0, delayInMs, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(final Runnable command, final long initialDelay, final long period, final TimeUnit unit)
    {
    	return getScheduledExecutorService().scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * The command first runs immediately and is then started every periodInMs, counted from the
     * first start.
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(final Runnable command, final long periodInMs)
    {
    	return scheduleAtFixedRate(command, 0, periodInMs, TimeUnit.MILLISECONDS);
    }
}
