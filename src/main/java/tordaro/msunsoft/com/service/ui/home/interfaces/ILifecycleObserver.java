/*
 * Callback set for activity lifecycle events, with each method given the activity it concerns. It
 * covers the create-to-destroy steps, low memory, saving and restoring instance state, and
 * permission results. savedInstanceState in onCreate is the only nullable argument.
 * LifecycleObserverAdapter gives every method an empty body.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ILifecycleObserver {
    void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

    void onStart(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    void onLowMemory(@NonNull Activity activity);

    void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState);

    void onRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState);

    /**
     * Same parameter list as ILifecycle.onRequestPermissionsResult, so the arguments can be passed
     * along one for one.
     */
    void onRequestPermissionsResult(
            @NonNull Activity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    );

    /**
     * Every body is empty, so a subclass overrides just the events it handles and ignores the
     * rest.
     */
    class LifecycleObserverAdapter implements ILifecycleObserver {

        @Override
        public void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onStart(@NonNull Activity activity) {

        }

        @Override
        public void onResume(@NonNull Activity activity) {

        }

        @Override
        public void onPause(@NonNull Activity activity) {

        }

        @Override
        public void onStop(@NonNull Activity activity) {

        }

        @Override
        public void onDestroy(@NonNull Activity activity) {

        }

        @Override
        public void onLowMemory(@NonNull Activity activity) {

        }

        @Override
        public void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

        }

        @Override
        public void onRequestPermissionsResult(
                @NonNull Activity activity,
                int requestCode,
                @NonNull String[] permissions,
                @NonNull int[] grantResults
        ) {

        }
    }
}
