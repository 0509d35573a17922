package tordaro.msunsoft.com.service.model;

import java.io.Serializable;

/** One banner picture of a goods item, shown in the detail screen's rolling pager. */
public class Banners implements Serializable {
    private String fileUrl;

    public String getFileUrl() { return fileUrl; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
}
