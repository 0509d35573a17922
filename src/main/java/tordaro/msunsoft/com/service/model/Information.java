package tordaro.msunsoft.com.service.model;

import java.io.Serializable;

/** One information picture of a goods item, listed below the detail header. */
public class Information implements Serializable {
    private String fileUrl;

    public String getFileUrl() { return fileUrl; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
}
