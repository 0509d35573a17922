/*
 * Plain holder for one face record: an id-card name and number, a face image value, a record id
 * and time, a user id and a phone number, all kept as strings. Getters and setters mirror the
 * underscored field names one for one, so renaming a field changes the name that any
 * field-name-based mapping uses.
 */
package tordaro.msunsoft.com.service.model;

public class FaceTimeBean {

    private String idcard_name;
    private String recordId;
    private String idcard_num;
    private String face_img;
    /**
     * The time is a String, so comparing or sorting records by it is textual, not numeric.
     */
    private String recordTime;
    private String user_id;
    private String phone_number;

    public String getIdcard_name() {
        return idcard_name;
    }

    public void setIdcard_name(String idcard_name) {
        this.idcard_name = idcard_name;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getIdcard_num() {
        return idcard_num;
    }

    public void setIdcard_num(String idcard_num) {
        this.idcard_num = idcard_num;
    }

    public String getFace_img() {
        return face_img;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
