package tordaro.msunsoft.com.service.model;

/**
 * One daily settlement from order/orderSettlementLog/info/{eventId}: state W waits for the worker,
 * O is confirmed, E is refused; percentage is the paid share of the day's pay (1.0 is all of it).
 */
public class ServiceOrderStatus {
    private String state;
    private double percentage;

    public String getState() {
        return state;
    }

    public double getPercentage() {
        return percentage;
    }
}
