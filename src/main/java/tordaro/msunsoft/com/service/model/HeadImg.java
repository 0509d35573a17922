package tordaro.msunsoft.com.service.model;

import java.io.Serializable;

/** One head picture of a points-shop goods item. */
public class HeadImg implements Serializable {
    private String fileUrl;

    public String getFileUrl() { return fileUrl; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
}
