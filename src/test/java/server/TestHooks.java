package server;

import com.google.gson.JsonObject;

/**
 * What only the tests may do to the stand-in server's records: its billing stand-ins never pay, so a
 * paid recharge and a confirmed order payment are made here; and a look at what no call shows back.
 */
public final class TestHooks {
    private TestHooks() {
    }

    /** Puts money on a user's balance as a paid recharge (flow 06). */
    public static void addBalance(StandInServer server, String phone, double amount) {
        synchronized (server.store) {
            Store.User u = server.need(phone);
            u.balance = Store.round(u.balance + amount);
            server.store.flow(u, "06", amount, "RC" + server.store.id(), "余额充值");
        }
    }

    /** Confirms a posted order's payment, as the provider's notice would: workers can then take it. */
    public static void confirmOrder(StandInServer server, String orderId) {
        synchronized (server.store) {
            Store.Order o = server.store.orders.get(orderId);
            if (!o.state.equals("NEED_PAY")) {
                throw new IllegalStateException("order " + orderId + " is " + o.state);
            }
            o.state = "OPEN";
        }
    }

    /** The complaint stored last (common/complaint/add). */
    public static JsonObject lastComplaint(StandInServer server) {
        synchronized (server.store) {
            return server.store.complaints.get(server.store.complaints.size() - 1).deepCopy();
        }
    }

    /** The pay order made last (pay/.../createOrder). */
    public static JsonObject lastPayOrder(StandInServer server) {
        synchronized (server.store) {
            return server.store.payOrders.get(server.store.payOrders.size() - 1).deepCopy();
        }
    }
}
