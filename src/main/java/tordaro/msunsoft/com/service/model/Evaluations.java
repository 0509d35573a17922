/*
 * Carries one evaluation tag: an integer value, a display name and a sort number. Each can be
 * reached through its public field or through the matching getter and setter.
 */
package tordaro.msunsoft.com.service.model;

public class Evaluations {
    //评价值
    public int tagValue;
    //评价名称
    public String tagName;
    //排序号
    public int sortNumber;

    public int getTagValue() {
        return tagValue;
    }

    public void setTagValue(int tagValue) {
        this.tagValue = tagValue;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
