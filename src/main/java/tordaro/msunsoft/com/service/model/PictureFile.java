package tordaro.msunsoft.com.service.model;

import java.io.Serializable;

/**
 * One file attached to an order, as the server sends it in orderInfo.files.
 */
public class PictureFile implements Serializable {

    private String fileUrl;
    /**
     * For a video this holds the URL of its preview image.
     */
    private String remarks;
    /**
     * "video" marks a video; anything else is shown as a picture.
     */
    private String businessFlag;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBusinessFlag() {
        return businessFlag;
    }

    public void setBusinessFlag(String businessFlag) {
        this.businessFlag = businessFlag;
    }
}
