/*
 * Holds the name of the app's custom receive-message permission as a constant, for code that
 * declares or checks it.
 */
package tordaro.msunsoft.com.service;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "tordaro.msunsoft.com.service.permission.RECEIVE_MSG";
    }
}
