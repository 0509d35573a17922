package tordaro.msunsoft.com.service.model;

/**
 * The employer of an order, as order/viewOrderWait/orderInfo sends it in employerInfo; id is the
 * employer's user id (also the chat account).
 */
public class EmployerInfo {
    private String id;

    public String getId() {
        return id;
    }
}
