package tordaro.msunsoft.com.service.model;

/**
 * One of the user's points exchanges (order/goodsChange/query/my records, read by Gson). goodsname
 * and headurl are not in the record: ExchangeListActivity fills them from the goods details.
 */
public class MyMarket {
    private String code, goodsId, linkman, phone, address, channel, createTime, modifyBy;
    private double goodsNumber, integralSum;
    private String goodsname, headurl;

    public String getCode() { return code; }

    public String getGoodsId() { return goodsId; }

    public String getLinkman() { return linkman; }

    public String getPhone() { return phone; }

    public String getAddress() { return address; }

    public String getChannel() { return channel; }

    public String getCreateTime() { return createTime; }

    public String getModifyBy() { return modifyBy; }

    public double getGoodsNumber() { return goodsNumber; }

    public double getIntegralSum() { return integralSum; }

    public String getGoodsname() { return goodsname; }

    public void setGoodsname(String goodsname) { this.goodsname = goodsname; }

    public String getHeadurl() { return headurl; }

    public void setHeadurl(String headurl) { this.headurl = headurl; }
}
