/*
 * Holds one chosen work order's details as plain strings, and is Serializable so it can travel in
 * an Intent extra. It has no logic beyond getters and setters, so any field that was never set
 * reads back as null.
 */
package tordaro.msunsoft.com.service.ui.home.data;

import java.io.Serializable;

/**
 * The work picked in TypeActivity or ContractActivity, handed back to the construction fragments
 * as the "workInfo" extra. Numbers stay text as typed; the fragments parse them when posting.
 */
public class ContractSelect implements Serializable {
    /**
     * Every field starts null. Each getter returns exactly what its setter last stored, with no
     * trimming or checks. A reader that parses numberOfPeople or salary must therefore cope with
     * null and with text that is not a number.
     */
    private String name, orderType, skillGrade, numberOfPeople, workBegin, workEnd, oneDayBegin,
            oneDayEnd, salary, describeText, materialType;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public String getSkillGrade() { return skillGrade; }
    public void setSkillGrade(String skillGrade) { this.skillGrade = skillGrade; }
    public String getNumberOfPeople() { return numberOfPeople; }
    public void setNumberOfPeople(String numberOfPeople) { this.numberOfPeople = numberOfPeople; }
    public String getWorkBegin() { return workBegin; }
    public void setWorkBegin(String workBegin) { this.workBegin = workBegin; }
    public String getWorkEnd() { return workEnd; }
    public void setWorkEnd(String workEnd) { this.workEnd = workEnd; }
    public String getOneDayBegin() { return oneDayBegin; }
    public void setOneDayBegin(String oneDayBegin) { this.oneDayBegin = oneDayBegin; }
    public String getOneDayEnd() { return oneDayEnd; }
    public void setOneDayEnd(String oneDayEnd) { this.oneDayEnd = oneDayEnd; }
    public String getSalary() { return salary; }
    public void setSalary(String salary) { this.salary = salary; }
    public String getDescribeText() { return describeText; }
    public void setDescribeText(String describeText) { this.describeText = describeText; }
    public String getMaterialType() { return materialType; }
    public void setMaterialType(String materialType) { this.materialType = materialType; }
}
