/*
 * Tracks an activity's lifecycle state and passes its events on to added observers. dispatchState
 * takes the activity and a State value. Saving instance state, restoring it and permission results
 * each have their own method. State has one value per event, plus NONE.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ILifecycle {
    void addObserver(@NonNull ILifecycleObserver observer);

    void removeObserver(@NonNull ILifecycleObserver observer);

    State getCurrentState();

    void dispatchState(@NonNull Activity activity, @NonNull State state);

    void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState);

    void onRestoredInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState);

    void onRequestPermissionsResult(
            @NonNull Activity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    );

    enum State {
        NONE, ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_LOW_MEMORY
    }
}
