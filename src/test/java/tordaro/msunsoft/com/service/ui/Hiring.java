/*
 * Creates a number of orders as one account, confirms each through TestHooks, then has a second
 * account bid on every order and logs the first account back in. The field initializers run before
 * the constructor body, so the orders are posted right after loginNewUser. orderIds and orderCodes
 * hold each order's id and code in the order they were created.
 */
package tordaro.msunsoft.com.service.ui;

import java.util.ArrayList;
import java.util.List;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;

/** An employer's orders, each taken by one worker, made through the server as the two users would. */
final class Hiring {
    final String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.newPhone();
    final List<String> orderIds = new ArrayList<>(), orderCodes = new ArrayList<>();

    Hiring(int orders) throws Exception {
        for (int i = 0; i < orders; i++) {
            com.google.gson.JsonObject data = AppTestSupport.api("POST", "order/orderBuildPerson/add",
                    "{\"orderType\":\"BUILD_PERSON_MUGONG\",\"salary\":200,\"numberOfPeople\":1,\"address\":\"工地\"}")
                    .getAsJsonObject("data");
            orderIds.add(data.get("id").getAsString());
            TestHooks.confirmOrder(AppTestSupport.server(), data.get("id").getAsString());
            orderCodes.add(data.get("orderCode").getAsString());
        }
        AppTestSupport.register(worker, "secret1");
        AppTestSupport.login(worker, "secret1");
        // The private overload is used here because the worker is already logged in and every
        // order gets a bid, not only the first.
        for (String id : orderIds) workerDoes("order/common/worker/bid", id);
        AppTestSupport.login(employer, "secret1");
    }

    /** Runs a worker step on the first order, then logs the employer back in. */
    void workerDoes(String path) throws Exception {
        AppTestSupport.login(worker, "secret1");
        workerDoes(path, orderIds.get(0));
        AppTestSupport.login(employer, "secret1");
    }

    private static void workerDoes(String path, String orderId) throws Exception {
        AppTestSupport.api("POST", path, "{\"orderId\":\"" + orderId + "\",\"orderType\":\"BUILD_PERSON_MUGONG\"}");
    }
}
