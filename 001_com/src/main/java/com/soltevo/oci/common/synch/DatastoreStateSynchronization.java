/*
 * Guards system operations with one process-wide fair read-write lock, so READ operations can
 * overlap while a WRITE runs alone. start picks the lock from the operation's type, waits up to
 * the timeout and returns a new random id. finish uses that id to drop the record and release the
 * matching lock. Pending maps hold operations still waiting and running maps hold lock holders,
 * and both feed timeout messages and debug state. Every id must reach finish, from the thread that
 * started it, or the lock stays held.
 */
package com.soltevo.oci.common.synch;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LIMITATION: Works only within same JVM
 */
public class DatastoreStateSynchronization implements StateSynchronization
{
    private static Logger logger = LogManager.getLogger(DatastoreStateSynchronization.class);

    /**
     * Fair mode queues waiters in rough arrival order, and the timed tryLock below honours it, so
     * a stream of readers cannot starve a waiting writer.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * These maps are keyed by operation id and hold the timestamped description; a pending entry
     * lives only during a start call, a running entry until finish.
     */
    private ConcurrentMap<String, String> pendingReadOperations = new ConcurrentHashMap<>();
    private ConcurrentMap<String, String> runningReadOperations = new ConcurrentHashMap<>();
    private ConcurrentMap<String, String> pendingWriteOperations = new ConcurrentHashMap<>();
    private ConcurrentMap<String, String> runningWriteOperations = new ConcurrentHashMap<>();

    /**
     * Eager singleton; the private constructor makes every caller share this one lock.
     */
    private static DatastoreStateSynchronization theInstance = new DatastoreStateSynchronization();

    public static DatastoreStateSynchronization getInstance()
    {
        return theInstance;
    }

    private DatastoreStateSynchronization()
    {
    }

    @Override
    public String start(Operation operation) throws DatastoreStateSynchronizationException
    {
        return start(operation, 300);
    }

    @Override
    public String start(Operation operation, int timeOutInSeconds) throws DatastoreStateSynchronizationException
    {
        // The default branch only runs for a LockType other than READ and WRITE; a null lock type
        // throws NullPointerException at the switch.
        switch (operation.getLockType()) {
        case READ:
            return startRead(operation, timeOutInSeconds);
        case WRITE:
            return startWrite(operation, timeOutInSeconds);
        default:
            throw new DatastoreStateSynchronizationException("Invalid operation type: " + operation.name());
        }
    }

    @Override
    public void finish(String stateSynchronizationId)
    {
        // Null, unknown or already finished ids are ignored, so a second finish for the same id
        // does nothing.
        if (stateSynchronizationId != null) {
            if (runningWriteOperations.containsKey(stateSynchronizationId)) {
                finishWrite(stateSynchronizationId);
            }
            if (runningReadOperations.containsKey(stateSynchronizationId)) {
                finishRead(stateSynchronizationId);
            }
        }
    }

    private String startWrite(Operation operation, int timeOutInSeconds) throws DatastoreStateSynchronizationException
    {
        logger.debug(() -> "State synch: start write begin, operation: " + operation.fullDescription() + ", state: >>" + toString() + "<<");

        String operationId = UUID.randomUUID().toString();
        try {
            String operationDescription = operation.fullDescription();
            pendingWriteOperations.put(operationId, operationDescription);

            // On timeout the lock is not held and the message names the running operations. A
            // thread already holding a read id from here that starts a WRITE waits out the full
            // timeout, since read holds cannot be upgraded.
            if (!lock.writeLock().tryLock(timeOutInSeconds, TimeUnit.SECONDS)) {
                throw new DatastoreStateSynchronizationException("Blocked more than " + timeOutInSeconds + "s by running operation: " + listRunningOperations());
            }
            runningWriteOperations.put(operationId, operationDescription);
        } catch (InterruptedException e) {
            // The lock is not held, so the caller must not go on; the interrupt is kept for it.
            Thread.currentThread().interrupt();
            throw new DatastoreStateSynchronizationException("Interrupted while waiting for the write lock");
        } finally {
            // Runs on success, timeout and interrupt alike, so no pending entry outlives its start
            // call.
            pendingWriteOperations.remove(operationId);
        }

        logger.debug(() -> "State synch: start write end: >>" + toString() + "<<");
        return operationId;
    }

    private void finishWrite(String stateSynchronizationId)
    {
        try {
            logger.debug(() -> "State synch: finish write start: >>" + toString() + "<<");
            runningWriteOperations.remove(stateSynchronizationId);
        } finally {
            // In finally so the lock is freed even if logging fails; if called from a thread other
            // than the one that started the operation, ReentrantReadWriteLock throws
            // IllegalMonitorStateException here.
            lock.writeLock().unlock();
            logger.debug(() -> "State synch: finish write end: >>" + toString() + "<<");
        }
    }

    private String startRead(Operation operation, int timeOutInSeconds) throws DatastoreStateSynchronizationException
    {
        logger.debug(() -> "State synch: start read begin, operation: " + operation.fullDescription() + ", state: >>" + toString() + "<<");

        String operationId = UUID.randomUUID().toString();
        try {
            String operationDescription = operation.fullDescription();
            pendingReadOperations.put(operationId, operationDescription);

            if (!lock.readLock().tryLock(timeOutInSeconds, TimeUnit.SECONDS)) {
                throw new DatastoreStateSynchronizationException("Blocked more than " + timeOutInSeconds + "s by running operation: " + listRunningOperations());
            }
            runningReadOperations.put(operationId, operationDescription);
        } catch (InterruptedException e) {
            // The lock is not held, so the caller must not go on; the interrupt is kept for it.
            Thread.currentThread().interrupt();
            throw new DatastoreStateSynchronizationException("Interrupted while waiting for the read lock");
        } finally {
            pendingReadOperations.remove(operationId);
        }

        logger.debug(() -> "State synch: start read end: >>" + toString() + "<<");
        return operationId;
    }

    private void finishRead(String stateSynchronizationId)
    {
        try {
            logger.debug(() -> "State synch: finish read start: >>" + toString() + "<<");
            runningReadOperations.remove(stateSynchronizationId);
        } finally {
            lock.readLock().unlock();
            logger.debug(() -> "State synch: finish read end: >>" + toString() + "<<");
        }
    }

    /**
     * Lists running write descriptions, then read ones after a bare comma: write A with reads B
     * and C gives "A,B, C", and nothing running gives an empty string.
     */
    private String listRunningOperations()
    {
        String runningOperations = "";

        if (runningWriteOperations.size() > 0) {
            runningOperations = String.join(", ", runningWriteOperations.values());
        }

        if (runningReadOperations.size() > 0) {
            runningOperations += (runningOperations.length() > 0 ? "," : "") + String.join(", ", runningReadOperations.values());
        }

        return runningOperations;
    }

    @Override
    public String toString()
    {
        // Only built inside the Supplier lambdas of the debug calls, so it costs nothing unless
        // debug logging is on.
        return "StateSynchronization{" +
                "pendingReadOperations=" + pendingReadOperations +
                ", runningReadOperations=" + runningReadOperations +
                ", pendingWriteOperations=" + pendingWriteOperations +
                ", runningWriteOperations=" + runningWriteOperations +
                '}';
    }
}
