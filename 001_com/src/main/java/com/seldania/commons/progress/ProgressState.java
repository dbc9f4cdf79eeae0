package com.seldania.commons.progress;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the state of upgrade progress at any given point in time.
 */
public class ProgressState implements Serializable {

    private Date startTime;
    private UpgradePhase currentPhase;
    private String operation;
    private String completionMessage;

    public ProgressState() {
    }

    /**
     * Every transition builds a new state and stamps it with the current time, so a state already
     * stored in a history keeps its values and its own time.
     */
    ProgressState(final UpgradePhase currentPhase, final String operation, final String completionMessage) {
        this.currentPhase = currentPhase;
        this.operation = operation;
        this.completionMessage = completionMessage;
        this.startTime = new Date();
    }

    // Create an initial state.
    static ProgressState createInitialState() {
        return new ProgressState(UpgradePhase.NOT_STARTED, null, null);
    }

    // Report progress, using the given UpgradePhase and operation, and return the new state.
    ProgressState reportProgress(final UpgradePhase state, final String operation) {
        // Only phases marked active are accepted; NOT_STARTED, COMPLETED and FAILED are rejected.
        if (!state.isActive()) {
            throw new IllegalArgumentException("Not an active UpgradeProgress state");
        }
        return new ProgressState(state, operation, null);
    }

    // Report failure of this process for the given cause, and return the new state.
    ProgressState reportFailure(final String cause) {
        // The operation that was running is kept so the failed state shows where it stopped, and
        // the cause goes into the completion message.
        return new ProgressState(UpgradePhase.FAILED, operation, cause);
    }

    // Report successful completion of this process, and return the new state.
    ProgressState reportCompletion(final String completionMessage) {
        // Completion clears the operation.
        return new ProgressState(UpgradePhase.COMPLETED, null, completionMessage);
    }

    /**
     * The current upgrade phase.
     */
    public UpgradePhase getCurrentPhase() {
        return currentPhase;
    }

    /**
     * The current operation.
     */
    public String getOperation() {
        return operation;
    }

    /**
     * In case of process completion, the completion message.
     */
    public String getCompletionMessage() {
        return completionMessage;
    }

    /**
     * The time at which this state was created.
     */
    public Date getStartTime() {
        return startTime;
    }

}
