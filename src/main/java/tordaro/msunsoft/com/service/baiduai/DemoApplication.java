package tordaro.msunsoft.com.service.baiduai;

import android.support.multidex.MultiDexApplication;

/**
 * The application base: multidex support for the app's own application class.
 */
public class DemoApplication extends MultiDexApplication {
}
