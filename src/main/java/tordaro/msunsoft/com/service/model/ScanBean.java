/*
 * Holds what a scanned payment code carries, all five values given once in the constructor. With
 * no setters, its contents stay as built while it passes between screens.
 */
package tordaro.msunsoft.com.service.model;

import java.io.Serializable;

/**
 * 扫到的收款码内容：收款人、金额（"0" 为未定金额）、头像和实名，交给 OnLinePayActivity 付款。
 */
public class ScanBean implements Serializable {
    private String userName, amt, userId, heardImg, idCardName;

    /**
     * Arguments follow field order, and swapping two of the five strings still compiles.
     */
    public ScanBean(String userName, String amt, String userId, String heardImg, String idCardName) {
        this.userName = userName;
        this.amt = amt;
        this.userId = userId;
        this.heardImg = heardImg;
        this.idCardName = idCardName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAmt() {
        return amt;
    }

    public String getUserId() {
        return userId;
    }

    public String getHeardImg() {
        return heardImg;
    }

    public String getIdCardName() {
        return idCardName;
    }
}
