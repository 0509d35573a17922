package tordaro.msunsoft.com.service.model;

/**
 * One skill of a group in order/orderTypeCode/role: name, code, isHave ("Y" when the user has it,
 * "N" when not) and text (its description). tags is set by the app only: "in" marks a skill
 * chosen to be added, "out" one that is not.
 */
public class GroupVal {
    private String name;
    private String code;
    private String isHave;
    private String text;
    private String tags;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIsHave() {
        return isHave;
    }

    public String getText() {
        return text;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
