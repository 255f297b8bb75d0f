/*
 * Plain value object linking an entity to BPM work. It holds the ids of a process definition, a
 * process, a task definition and a task, all as strings, and BpmObject keeps a set of them.
 */
package cz.renvatro.uas.bpm.association;

import java.beans.ConstructorProperties;

public class BpmAssociation {

    private String processDefinitionId;
    private String processId;
    private String taskDefinitionId;
    private String taskId;

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getTaskDefinitionId() {
        return taskDefinitionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setTaskDefinitionId(String taskDefinitionId) {
        this.taskDefinitionId = taskDefinitionId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Argument order matches the ConstructorProperties names, so mappers that read this annotation
     * bind each id to the right position.
     */
    @ConstructorProperties({"processDefinitionId", "processId", "taskDefinitionId", "taskId"})
    public BpmAssociation(String processDefinitionId, String processId, String taskDefinitionId, String taskId) {
        this.processDefinitionId = processDefinitionId;
        this.processId = processId;
        this.taskDefinitionId = taskDefinitionId;
        this.taskId = taskId;
    }

    /**
     * The no-argument constructor allows building through setters, leaving all four ids null until
     * set.
     */
    public BpmAssociation() {
    }
}
