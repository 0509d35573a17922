/*
 * Models one insurance order for a user: who holds it, which insurance it is, its explanation text
 * and its coverage start and end. Instances are normally built from a JSON string by
 * objectFromData and then read through the getters.
 */
package tordaro.msunsoft.com.service.model;

import com.google.gson.Gson;

public class MyIns {

    private String orderId;
    /**
     * A long, so start values beyond the int range fit; a JSON object without this key leaves it
     * at 0.
     */
    private long insuranceDateBegin;
    private String userPhone;
    private String userAvatar;
    private String insuranceName;
    private String orderCode;
    private String insuranceExplainStr;
    private String userName;
    /**
     * Same type and default as the start value; nothing here checks that end comes after start.
     */
    private long insuranceDateEnd;
    private String userId;

    /**
     * Gson fills the private fields by reflection, matching JSON keys to field names and bypassing
     * the setters. Keys that are absent leave fields null or 0, unknown keys are ignored, and
     * malformed JSON throws JsonSyntaxException. A new Gson is built on each call.
     */
    public static MyIns objectFromData(String str) {

        return new Gson().fromJson(str, MyIns.class);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getInsuranceDateBegin() {
        return insuranceDateBegin;
    }

    public void setInsuranceDateBegin(long insuranceDateBegin) {
        this.insuranceDateBegin = insuranceDateBegin;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getInsuranceExplainStr() {
        return insuranceExplainStr;
    }

    public void setInsuranceExplainStr(String insuranceExplainStr) {
        this.insuranceExplainStr = insuranceExplainStr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getInsuranceDateEnd() {
        return insuranceDateEnd;
    }

    public void setInsuranceDateEnd(long insuranceDateEnd) {
        this.insuranceDateEnd = insuranceDateEnd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
