package tordaro.msunsoft.com.service.model;

import java.util.ArrayList;

/**
 * One page of common/verify/queryAttendRecord: each record is a person's check-in of the day.
 */
public class FaceBean {
    private ArrayList<FaceTimeBean> records;

    public ArrayList<FaceTimeBean> getRecords() {
        return records;
    }
}
