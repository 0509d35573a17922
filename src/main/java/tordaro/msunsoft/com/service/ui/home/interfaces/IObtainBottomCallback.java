/*
 * Supplies a non-null IBottomCallback for the bottom sheet.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.NonNull;

public interface IObtainBottomCallback {
    @NonNull IBottomCallback obtain();
}
