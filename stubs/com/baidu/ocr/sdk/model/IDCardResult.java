// Stand-in for the Baidu OCR SDK ID card result; the stand-in OCR never makes one.
package com.baidu.ocr.sdk.model;

/**
 * Never filled here, so getters give null or 0, unlike the SDK's results.
 */
public class IDCardResult {
    private int direction;
    private Word name, gender, ethnic, idNumber, address, birthday, issueAuthority, expiryDate;

    public int getDirection() {
        return direction;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getAddress() {
        return address;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
