package tordaro.msunsoft.com.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * One order as the server sends it in orderInfo; Gson fills the fields by their JSON names. It is
 * also passed between screens as a Serializable extra ("orderInfo") to carry a picked address.
 */
public class OrderInfor implements Serializable {
    private String id;
    /**
     * Set from the outer element of the grab list, next to orderInfo.
     */
    private String orderId;
    /**
     * Type code, e.g. WAY_EXPRESS or WAY_BUY; other orders are told apart by orderTypeName.
     */
    private String orderType;
    private String orderTypeName;
    /**
     * e.g. CREATED, NEED_PAY, GET, FINISH, CLOSED, GIVE_UP. The order lists overwrite it with the
     * state from workerInfo or employerInfo.
     */
    private String orderState;
    /**
     * "N" while the order has not been evaluated.
     */
    private String commentState;
    /**
     * The viewer's role, taken from the reply next to orderInfo.
     */
    private String role;
    private String createTime;
    /**
     * Metres from the worker; set from the outer element of the grab list.
     */
    private double distance;
    private double workerSalary;
    private double salary;
    private String describeText;
    private List<PictureFile> files;
    /**
     * "Z" is 壮工, any other grade 技工.
     */
    private String skillGrade;
    /**
     * "N" is 不包料, any other value 包料.
     */
    private String materialType;
    private int numberOfPeople;
    private String workBegin;
    private String workEnd;
    private String oneDayBegin;
    private String oneDayEnd;
    /**
     * Address of the order, also used for an address picked by the user.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String house;
    private String longitude;
    private String latitude;
    private String linkman;
    private String sex;
    private String phone;
    /**
     * WAY_BUY: what to buy and when to deliver it.
     */
    private String goodsName;
    private String receivingTime;
    /**
     * WAY_EXPRESS: the parcel, where it is picked up and where it goes.
     */
    private String goodsType;
    private double goodsWeight;
    private String getGoodsTime;
    private String insuranceType;
    private String fromAddress;
    private String fromHouse;
    private String fromLinkman;
    private String fromPhone;
    private String toAddress;
    private String toHouse;
    private String toLinkman;
    private String toPhone;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getCommentState() {
        return commentState;
    }

    public void setCommentState(String commentState) {
        this.commentState = commentState;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getWorkerSalary() {
        return workerSalary;
    }

    public double getSalary() {
        return salary;
    }

    public String getDescribeText() {
        return describeText;
    }

    public List<PictureFile> getFiles() {
        return files;
    }

    public String getSkillGrade() {
        return skillGrade;
    }

    public String getMaterialType() {
        return materialType;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public String getWorkBegin() {
        return workBegin;
    }

    public String getWorkEnd() {
        return workEnd;
    }

    public String getOneDayBegin() {
        return oneDayBegin;
    }

    public String getOneDayEnd() {
        return oneDayEnd;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getHouse() {
        return house;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getReceivingTime() {
        return receivingTime;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public double getGoodsWeight() {
        return goodsWeight;
    }

    public String getGetGoodsTime() {
        return getGoodsTime;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromHouse() {
        return fromHouse;
    }

    public String getFromLinkman() {
        return fromLinkman;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getToHouse() {
        return toHouse;
    }

    public String getToLinkman() {
        return toLinkman;
    }

    public String getToPhone() {
        return toPhone;
    }

    // Set by GetGoodsAddressActivity for an address the user took.
    public void setProvince(String province) { this.province = province; }

    public void setCity(String city) { this.city = city; }

    public void setArea(String area) { this.area = area; }

    public void setAddress(String address) { this.address = address; }

    public void setHouse(String house) { this.house = house; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public void setLatitude(String latitude) { this.latitude = latitude; }

    public void setLinkman(String linkman) { this.linkman = linkman; }

    public void setSex(String sex) { this.sex = sex; }

    public void setPhone(String phone) { this.phone = phone; }
}
