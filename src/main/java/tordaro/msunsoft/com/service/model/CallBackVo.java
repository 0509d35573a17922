package tordaro.msunsoft.com.service.model;

/**
 * The server's reply wrapper: {success, msg, data}.
 */
public class CallBackVo<T> {
    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
