package tordaro.msunsoft.com.service.Utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application so that code without a screen can reach a context.
 */
public class ContextUtil {
    private static final ContextUtil INSTANCE = new ContextUtil();
    private Application application;

    public static ContextUtil get() {
        return INSTANCE;
    }

    public void registerApplication(Application application) {
        this.application = application;
    }

    public Context getAppContext() {
        return application;
    }
}
