package tordaro.msunsoft.com.service.model;

/**
 * One past daily settlement of an order: the paid share (a fraction) and its day.
 */
public class HistoryModel {
    private Double percentage;
    private String forDate;

    public Double getPercentage() {
        return percentage;
    }

    public String getForDate() {
        return forDate;
    }
}
