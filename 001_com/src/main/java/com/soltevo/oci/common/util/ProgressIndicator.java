/*
 * Receives progress, failure, completion and JSON statistics reports for prepare or restore work,
 * and creates child indicators for named subtasks.
 */
package com.soltevo.oci.common.util;

public interface ProgressIndicator {

    void reportRestoreProgress(String backupTask);

    void reportFailure(String failureMessage);

    void reportCompletion(String summary);

    void reportStats(String jsonStats);

    void reportPrepareProgress(String task);

    ProgressIndicator addSubTask(String subTaskName);

    boolean isTerminal();
}
