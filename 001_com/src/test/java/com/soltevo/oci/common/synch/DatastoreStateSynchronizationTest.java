/*
 * Tests the shared DatastoreStateSynchronization singleton, where start hands back a token that
 * finish releases. A backup and an archive run may hold it at once, while a restore waits for them
 * and throws after the given number of seconds. Because the instance is shared, every token a test
 * starts must be finished, or later starts block.
 */
package com.soltevo.oci.common.synch;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soltevo.oci.common.synch.StateSynchronization.Operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class DatastoreStateSynchronizationTest
{
    private final DatastoreStateSynchronization synch = DatastoreStateSynchronization.getInstance();

    @Test
    void readsShareAndAWriteWaitsForThem() throws Exception
    {
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            // The backup starts and later finishes on a second thread, while the archive and
            // restore run on the test thread.
            String backup = other.submit(() -> synch.start(Operation.SYSTEM_BACKUP, 1)).get();

            String archive = synch.start(Operation.ARCHIVE_RUN, 1);
            // Each start returns its own token, and the archive gets one while the backup is still
            // running, showing the two share.
            assertNotEquals(backup, archive);
            synch.finish(archive);

            // With the backup still held, the restore waits one second and then throws. The
            // message names the blocking operation by its display name.
            DatastoreStateSynchronizationException e = assertThrows(DatastoreStateSynchronizationException.class,
                    () -> synch.start(Operation.SYSTEM_RESTORE, 1));
            assertTrue(e.getMessage().startsWith("Blocked more than 1s by running operation: System backup at"), e.getMessage());

            other.submit(() -> synch.finish(backup)).get();
        } finally {
            other.shutdown();
        }

        String restore = synch.start(Operation.SYSTEM_RESTORE, 1);
        // Finishing an unknown token or null is accepted without an exception.
        synch.finish("unknown");
        synch.finish(null);
        synch.finish(restore);
        synch.finish(synch.start(Operation.ES_INDEX_DELETE, 1));
    }

    @Test
    void anInterruptedStartThrowsAndKeepsTheInterrupt()
    {
        for (Operation operation : new Operation[] { Operation.SYSTEM_RESTORE, Operation.SYSTEM_BACKUP }) {
            // With the interrupt flag set first, start throws for both the restore and the backup.
            // Thread.interrupted then checks that the flag was kept and clears it for the next
            // round.
            Thread.currentThread().interrupt();
            assertThrows(DatastoreStateSynchronizationException.class, () -> synch.start(operation, 1));
            assertTrue(Thread.interrupted());
        }
    }
}
