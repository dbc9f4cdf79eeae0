/*
 * Tests UpgradeProgress task trees, in which a task holds named sub-tasks and each task keeps a
 * history of ProgressState entries. Progress, failure and completion reports change a task's
 * current state, and snapshot copies the whole tree so that later reports do not reach the copy.
 * The phases helper turns a history into its list of phases for comparison.
 */
package com.seldania.commons.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UpgradeProgressTest {

    /**
     * Lists the phase of each recorded state, oldest first.
     */
    private static List<UpgradePhase> phases(UpgradeProgress progress) {
        return progress.getHistory().stream().map(ProgressState::getCurrentPhase).collect(Collectors.toList());
    }

    @Test
    void reportsOnATaskTree() {
        UpgradeProgress upgrade = new UpgradeProgress("upgrade");
        UpgradeProgress restore = upgrade.addSubTask("restore");
        upgrade.addSubTask("cleanup");

        restore.reportProgress(UpgradePhase.RESTORING, "tables");
        // COMPLETED is refused through reportProgress, so completion has to go through
        // reportCompletion.
        assertThrows(IllegalArgumentException.class, () -> restore.reportProgress(UpgradePhase.COMPLETED, "done"));
        restore.reportFailure("disk full");
        // A second failure report leaves the first one in place: the history ends with a single
        // FAILED state and the message stays "disk full".
        restore.reportFailure("later cause");
        upgrade.reportCompletion("ok");

        assertTrue(upgrade.isTopLevel());
        assertFalse(restore.isTopLevel());
        assertEquals(Arrays.asList("restore", "cleanup"),
                upgrade.getSubTasks().stream().map(UpgradeProgress::getTaskName).collect(Collectors.toList()));
        // Every history starts with the NOT_STARTED state recorded when the task is created.
        assertEquals(Arrays.asList(UpgradePhase.NOT_STARTED, UpgradePhase.RESTORING, UpgradePhase.FAILED), phases(restore));
        assertEquals("disk full", restore.getCurrentState().getCompletionMessage());
        // The failed state keeps the operation from the last progress report.
        assertEquals("tables", restore.getCurrentState().getOperation());
        assertEquals(UpgradePhase.COMPLETED, upgrade.getCurrentState().getCurrentPhase());
        // The top task never reported progress, so its completed state has no operation.
        assertNull(upgrade.getCurrentState().getOperation());
        assertThrows(UnsupportedOperationException.class, () -> upgrade.getHistory().clear());
    }

    @Test
    void aSnapshotIgnoresLaterReports() {
        UpgradeProgress upgrade = new UpgradeProgress("upgrade");
        UpgradeProgress extract = upgrade.addSubTask("extract");
        extract.reportProgress(UpgradePhase.EXTRACTING, "archive");

        // The snapshot is taken after one progress report on extract; every report after this
        // point must leave it unchanged.
        UpgradeProgress snapshot = upgrade.snapshot();
        extract.reportCompletion("done");
        upgrade.reportProgress(UpgradePhase.UPDATING, "schema");
        upgrade.addSubTask("extract");

        assertEquals(Arrays.asList(UpgradePhase.NOT_STARTED), phases(snapshot));
        UpgradeProgress snapshotExtract = snapshot.getSubTasks().iterator().next();
        assertEquals(UpgradePhase.EXTRACTING, snapshotExtract.getCurrentState().getCurrentPhase());
        // The copied sub-task holds both NOT_STARTED and EXTRACTING, not the later completion.
        assertEquals(2, snapshotExtract.getHistory().size());
        // the replaced sub-task starts over
        assertEquals(1, upgrade.getSubTasks().iterator().next().getHistory().size());
    }
}
