package tordaro.msunsoft.com.service.model;

/**
 * One system message from order/userMassage/query/my, as the message list shows it.
 */
public class MesaageModel {
    private String title;
    private String content;
    private String createTime;
    /** What the message is about: eventType SETTLEMENT names a daily settlement (eventId) of orderId. */
    private String eventType, eventId, orderId, orderType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }
}
