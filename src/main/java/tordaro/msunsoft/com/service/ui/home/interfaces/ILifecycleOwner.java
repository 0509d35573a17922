/*
 * Hands out the ILifecycle that observers register with.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.NonNull;

public interface ILifecycleOwner {
    @NonNull
    ILifecycle obtainLifecycle();
}
