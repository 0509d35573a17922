/*
 * Models one work order between a worker and an employer. It holds order and comment states, the
 * worker id, and for each side a tag, an integer value and a time string. Instances usually come
 * from JSON through objectFromData and are read through the getters.
 */
package tordaro.msunsoft.com.service.model;

import com.google.gson.Gson;

public class WorkInfoOrder {

    private String commentState;
    private String id;
    private String orderState;
    private String workerId;
    private String toWorkerTime;
    private String tagToEmployer;
    private String tagToWorker;
    /**
     * Both int values default to 0 when the JSON omits them. 0 is therefore ambiguous: it can mean
     * a zero value or a missing key.
     */
    private int startToEmployer;
    private int startToWorker;
    private String toEmployerTime;

    /**
     * Gson maps JSON keys onto the private fields by name without calling the setters. A malformed
     * string throws JsonSyntaxException.
     */
    public static WorkInfoOrder objectFromData(String str) {

        return new Gson().fromJson(str, WorkInfoOrder.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Delegates to Object.equals, so two orders are equal only when they are the same instance,
     * even if their ids match.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCommentState() {
        return commentState;
    }

    public void setCommentState(String commentState) {
        this.commentState = commentState;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getToWorkerTime() {
        return toWorkerTime;
    }

    public void setToWorkerTime(String toWorkerTime) {
        this.toWorkerTime = toWorkerTime;
    }

    public String getTagToEmployer() {
        return tagToEmployer;
    }

    public void setTagToEmployer(String tagToEmployer) {
        this.tagToEmployer = tagToEmployer;
    }

    public String getTagToWorker() {
        return tagToWorker;
    }

    public void setTagToWorker(String tagToWorker) {
        this.tagToWorker = tagToWorker;
    }

    public int getStartToEmployer() {
        return startToEmployer;
    }

    public void setStartToEmployer(int startToEmployer) {
        this.startToEmployer = startToEmployer;
    }

    public int getStartToWorker() {
        return startToWorker;
    }

    public void setStartToWorker(int startToWorker) {
        this.startToWorker = startToWorker;
    }

    public String getToEmployerTime() {
        return toEmployerTime;
    }

    public void setToEmployerTime(String toEmployerTime) {
        this.toEmployerTime = toEmployerTime;
    }

}
