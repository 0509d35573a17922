package tordaro.msunsoft.com.service.model;

/**
 * One payment flow of the user, as pay/flow/queryFlow sends it in its records.
 */
public class FlowDetails {
    private String id;
    private String outOrderNo;
    /**
     * 01 订单支付, 02 提现, 03 退款, 04 结算付费, 05 结算收款, 06 余额充值, 07 扫码付款, 08 扫码收款.
     */
    private String tradeType;
    private double totalAmount;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
