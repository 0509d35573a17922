/*
 * Holds one skill group: a display name plus its GroupVal entries. AddSkillActivity fills these
 * from JSON through Gson and reads groupVal directly as well as through the getter.
 */
package tordaro.msunsoft.com.service.model;

import java.util.ArrayList;

public class AddskillModel {
    public String groupName;
    public ArrayList<GroupVal> groupVal;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<GroupVal> getGroupVal() {
        return groupVal;
    }

    public void setGroupVal(ArrayList<GroupVal> groupVal) {
        this.groupVal = groupVal;
    }
}
