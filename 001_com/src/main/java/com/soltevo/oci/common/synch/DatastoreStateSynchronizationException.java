package com.soltevo.oci.common.synch;

/**
 * Checked exception for a lock wait that times out or is interrupted, or an operation without a
 * usable lock type.
 */
public class DatastoreStateSynchronizationException extends Exception
{
    public DatastoreStateSynchronizationException(String message)
    {
        super(message);
    }
}
