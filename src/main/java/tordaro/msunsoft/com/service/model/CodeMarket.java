/*
 * Holds one goods item as plain bean properties. Its cost is in points (integral) and in money
 * (price), and it carries three lists of picture records for head, banner and information images.
 * Every getter returns the field itself and every setter stores what it is given. So a list is
 * shared between whoever sets it and whoever reads it.
 */
package tordaro.msunsoft.com.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * One goods item of the points shop (order/goodsInfo/query records). Serializable so a list screen
 * can hand the item itself on to the detail and exchange screens.
 */
public class CodeMarket implements Serializable {
    /**
     * All text fields stay exactly as they are set, and onLine is a string flag, not a boolean.
     */
    private String id, createBy, createTime, modifyBy, modifyTime, name, onLine, explainText;
    /**
     * These are doubles, so a whole value such as 10 reads as "10.0" when turned straight into
     * text.
     */
    private double integral, price, sortNumber;
    /** Left null when the server sent an empty array. */
    private List<HeadImg> headImg;
    /**
     * No list field has an initializer, so banners and information are null until something sets
     * them.
     */
    private List<Banners> banners;
    private List<Information> information;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCreateBy() { return createBy; }

    public void setCreateBy(String createBy) { this.createBy = createBy; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getModifyBy() { return modifyBy; }

    public void setModifyBy(String modifyBy) { this.modifyBy = modifyBy; }

    public String getModifyTime() { return modifyTime; }

    public void setModifyTime(String modifyTime) { this.modifyTime = modifyTime; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getOnLine() { return onLine; }

    public void setOnLine(String onLine) { this.onLine = onLine; }

    public String getExplainText() { return explainText; }

    public void setExplainText(String explainText) { this.explainText = explainText; }

    public double getIntegral() { return integral; }

    public void setIntegral(double integral) { this.integral = integral; }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }

    public double getSortNumber() { return sortNumber; }

    public void setSortNumber(double sortNumber) { this.sortNumber = sortNumber; }

    /**
     * Returns the stored list itself, so a caller's edits change this item.
     */
    public List<HeadImg> getHeadImg() { return headImg; }

    public void setHeadImg(List<HeadImg> headImg) { this.headImg = headImg; }

    public List<Banners> getBanners() { return banners; }

    public void setBanners(List<Banners> banners) { this.banners = banners; }

    public List<Information> getInformation() { return information; }

    public void setInformation(List<Information> information) { this.information = information; }
}
