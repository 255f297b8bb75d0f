/*
 * Mutable carrier for one task's identifiers, texts, timestamps and assignment data. It can be
 * built in one step through the eleven-argument constructor or filled field by field through
 * setters, and the getters return each stored value unchanged.
 */
package cz.renvatro.uas.bpm.task;

import java.beans.ConstructorProperties;
import java.time.Instant;

public class TaskDto {
    private String id;

    private String key;

    private String name;

    private String description;

    private String processId;

    /**
     * All three timestamps are Instants, so they carry no time zone and any zone conversion is
     * left to the caller.
     */
    private Instant dueDate;

    private Instant created;

    private Instant ended;

    private String businessKey;

    private String assignee;

    /**
     * The array is stored and returned by reference, not copied. A caller who changes the array it
     * passed in or got back also changes this object.
     */
    private String[] candidates;

    @ConstructorProperties({"id", "key", "name", "description", "processId", "dueDate", "created", "ended", "businessKey", "assignee", "candidates"})
    public TaskDto(String id, String key, String name, String description, String processId, Instant dueDate, Instant created, Instant ended, String businessKey, String assignee, String[] candidates) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.description = description;
        this.processId = processId;
        this.dueDate = dueDate;
        this.created = created;
        this.ended = ended;
        this.businessKey = businessKey;
        this.assignee = assignee;
        // No argument is checked, so any of them may be null.
        this.candidates = candidates;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProcessId() {
        return processId;
    }

    public Instant getDueDate() {
        return dueDate;
    }

    public Instant getCreated() {
        return created;
    }

    public Instant getEnded() {
        return ended;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getAssignee() {
        return assignee;
    }

    public String[] getCandidates() {
        return candidates;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setDueDate(Instant dueDate) {
        this.dueDate = dueDate;
    }

    public void setCreated(Instant created) {
        this.created = created;
    }

    public void setEnded(Instant ended) {
        this.ended = ended;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setCandidates(String[] candidates) {
        this.candidates = candidates;
    }
}
