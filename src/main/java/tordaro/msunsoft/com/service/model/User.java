package tordaro.msunsoft.com.service.model;

/**
 * 用户的钱包数据（uc/users/current 返回的 balance）。
 */
public class User {
    /**
     * Stays 0.0 until filled, and no setter exists.
     */
    private double balance;

    public double getBalance() {
        return balance;
    }
}
