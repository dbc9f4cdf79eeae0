package com.seldania.commons.progress;

/**
 * Enumeration of the various upgrade phases. Not all phases correspond to actual upgrade phases, but represent states
 * that the upgrade process can be in. The non-phase states are NOT_STARTED, COMPLETED and FAILED.
 */
public enum UpgradePhase {

    // Not yet started
    NOT_STARTED("Not Started", false, false),
    // Preparing upgrade
    PREPARING("Preparing", true, false),
    // Extracting
    EXTRACTING("Extracting", true, false),
    // Restoring
    RESTORING("Restoring", true, false),
    // Updating
    UPDATING("Updating", true, false),
    // Waiting
    WAITING("Waiting", true, false),
    // Successfully completed
    COMPLETED("Completed", false, true),
    // Completed in failure
    FAILED("Failed", false, true);

    /**
     * In the constants above, no phase is both active and terminal, and NOT_STARTED is neither.
     * Only active phases may be passed to reportProgress, and COMPLETED and FAILED are the only
     * terminal ones.
     */
    private final String text;
    private final boolean active;
    private final boolean terminal;

    /**
     * Create a new (enumerated) UpgradePhase.
     * @param text Textual representation.
     * @param active Indicates whether (or not) this UpgradePhase is an actual upgrade phase (rather than a marker).
     * @param terminal Indicates whether (or not) this UpgradePhase is terminal.
     */
    private UpgradePhase(final String text, final boolean active, final boolean terminal) {
        this.text = text;
        this.active = active;
        this.terminal = terminal;
    }

    /**
     * Returns the textual representation of this UpgradePhase.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns whether or not this UpgradePhase reflects an active upgrade phase.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Returns whether or not this {@link UpgradePhase} is a terminal state.
     */
    public boolean isTerminal() {
        return terminal;
    }

}
