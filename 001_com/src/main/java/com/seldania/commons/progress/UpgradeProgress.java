package com.seldania.commons.progress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures an upgrade progress tree. Each progress node represents a 'process' that has a current {@link ProgressState}
 * as well as a list of historical progress states.
 */
public class UpgradeProgress implements Serializable {

    private boolean topLevel;
    private String taskName;
    private ProgressState currentState;
    /**
     * Insertion order is kept. Adding a name that already exists replaces that sub-task but keeps
     * its original position.
     */
    final private Map<String, UpgradeProgress> subTasks = new LinkedHashMap<String, UpgradeProgress>();
    private List<ProgressState> history = new ArrayList<ProgressState>(20);


    /**
     * This leaves currentState null and history empty, unlike the named constructors.
     */
    public UpgradeProgress() {
    }

    /**
     * Create a new, top-level UpgradeProgress initialized to the {@link UpgradePhase#NOT_STARTED} state.
     * 
     * @param taskName A (brief) description of the task/process that will be represented.
     */
    public UpgradeProgress(final String taskName) {
        this(taskName, true);
    }

    // Create a new UpgradeProgress, initialized to NOT_STARTED.
    private UpgradeProgress(final String taskName, final boolean topLevel) {
        this.topLevel = topLevel;
        this.taskName = taskName;
        this.history = new ArrayList<ProgressState>(20);
        this.currentState = ProgressState.createInitialState();
        // History always starts with the NOT_STARTED state.
        this.history.add(currentState);
    }

    // Create a snapshot copy of the given UpgradeProgress
    private UpgradeProgress(final UpgradeProgress src) {
        // Sub-tasks are snapshotted recursively, so each copy has its own map and history list.
        // ProgressState objects are shared, which works because a transition never changes an
        // existing state. Entries are keyed by each sub-task's own taskName.
        for (final UpgradeProgress subtask : src.subTasks.values()) {
            final UpgradeProgress resultSubtask = subtask.snapshot();
            this.subTasks.put(resultSubtask.taskName, resultSubtask);
        }
        this.topLevel = src.topLevel;
        this.taskName = src.taskName;
        this.currentState = src.currentState;
        // The list is copied so that later reports on the source do not show up in the snapshot.
        this.history = new ArrayList<ProgressState>(src.history);
    }

    /**
     * Returns a snapshot copy of this UpgradeProgress tree.
     */
    public UpgradeProgress snapshot() {
        return new UpgradeProgress(this);
    }

    /**
     * Add a sub-task to this (read/write, not read-only) UpgradeProgress.
     */
    public UpgradeProgress addSubTask(final String subTaskName) {
        final UpgradeProgress result = new UpgradeProgress(subTaskName,false);
        // A sub-task with the same name is replaced. Report on the returned node, because it is
        // the one kept in the map.
        subTasks.put(subTaskName, result);
        return result;
    }

    /**
     * Remove a sub-task.
     */
    public UpgradeProgress removeSubTask(final String subTaskName) {
        return subTasks.remove(subTaskName); 
    }

    /**
     * Returns the collection of sub-tasks of this (read/write, not read-only) UpgradeProgress.
     */
    public Collection<UpgradeProgress> getSubTasks() {
        // This is a live view of the map. It reflects later additions, and removing from it
        // removes the sub-task.
        return subTasks.values();
    }

    /**
     * Report progress on this (read/write, not read-only) {@link UpgradeProgress} node.
     * 
     * @param state The (active) progress state to report.
     * @param operation A brief description of the operation that's taking place.
     */
    public void reportProgress(final UpgradePhase state, final String operation) {
        // The check is made here before anything changes, so a rejected phase leaves the history
        // untouched.
        if (!state.isActive()) {
            throw new IllegalArgumentException("Not an active UpgradeProgress state");
        }
        currentState = currentState.reportProgress(state, operation);
        history.add(currentState);
    }

    /**
     * Report failure of this (read/write, not read-only) {@link UpgradeProgress} node.
     * 
     * @param cause Explanation of the cause of failure.
     */
    public void reportFailure(final String cause) {
        // Repeated failure reports are ignored, so the first cause is kept and the history gets a
        // single FAILED entry.
        if (currentState.getCurrentPhase() != UpgradePhase.FAILED) {
            currentState = currentState.reportFailure(cause);
            history.add(currentState);
        }
    }

    /**
     * Report successful completion of this (read/write, not read-only) {@link UpgradeProgress} node.
     *
     * @param completionMessage A success (or warning) message upon completion.
     */
    public void reportCompletion(final String completionMessage) {
        // Each call appends a COMPLETED entry, even when the node is already completed.
        currentState = currentState.reportCompletion(completionMessage);
        history.add(currentState);
    }

    /**
     * Returns the current {@link ProgressState} of this {@link UpgradeProgress}
     */
    public ProgressState getCurrentState() {
        return currentState;
    }

    /**
     * Returns a read-only view of the (historical) {@link ProgressState}s recorded for this {@link UpgradeProgress} node.
     */
    public List<ProgressState> getHistory() {
        return Collections.unmodifiableList(history);
    }

    /**
     * Indicates whether or not this is a top-level {@link UpgradeProgress}.
     */
    public boolean isTopLevel() {
        return topLevel;
    }

    /**
     * Returns the name of the task or process that this {@link UpgradeProgress} represents.
     */
    public String getTaskName() {
        return taskName;
    }

}
