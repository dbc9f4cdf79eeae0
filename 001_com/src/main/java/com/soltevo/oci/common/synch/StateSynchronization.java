/*
 * Contract for guarding system operations: each Operation carries a label and its READ (shared) or
 * WRITE (exclusive) lock type, start returns an id for the acquired lock and finish releases it.
 */
package com.soltevo.oci.common.synch;

import java.util.Date;

// PATTERN: Synchronization lock for arbitrary system operation
public interface StateSynchronization
{
    enum LockType
    {
        READ,
        WRITE
    }

    enum Operation
    {
        /**
         * Restores, deletes and initializations take WRITE; backup and archive runs take READ, so
         * those two may overlap but neither runs during a restore.
         */
        SYSTEM_RESTORE("System restore", LockType.WRITE),
        SYSTEM_BACKUP("System backup", LockType.READ),
        ARCHIVE_RUN("Archiver run", LockType.READ),
        ARCHIVE_RESTORE("Archiver restore", LockType.WRITE),
        ES_INDEX_DELETE("Elasticsearch index delete", LockType.WRITE),
        ES_TIMESERIES_INIT("Elasticsearch timeseries initialization", LockType.WRITE);

        String description;
        LockType lockType;

        Operation(String description, LockType lockType)
        {
            this.description = description;
            this.lockType = lockType;
        }

        /**
         * The time is taken per call, so repeated calls give different text.
         */
        public String fullDescription()
        {
            return description + " at " + new Date();
        }

        public LockType getLockType()
        {
            return lockType;
        }
    }

    String start(Operation operation) throws DatastoreStateSynchronizationException;

    String start(Operation operation, int timeOutInSeconds) throws DatastoreStateSynchronizationException;

    void finish(String stateSynchronizationId);
}
