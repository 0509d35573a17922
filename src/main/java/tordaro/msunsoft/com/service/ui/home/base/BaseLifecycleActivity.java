/*
 * Relays the Activity's callbacks to observers kept by one inner ILifecycle, which the activity
 * exposes through obtainLifecycle. The setup steps (create, start, resume) call super first and
 * then dispatch. The teardown steps (pause, stop, destroy) dispatch first and then call super, so
 * observers act before the platform finishes the step. The Bundle given to onCreate is held on the
 * activity, so both the ON_CREATE dispatch and any later replay to new observers pass the same
 * state.
 */
package tordaro.msunsoft.com.service.ui.home.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycle;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycleObserver;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every Activity callback, the saved state and permission results to the observers of
 * its ILifecycle. An observer added later (e.g. after setContentView) is first brought up to the
 * current step: ON_CREATE with the Bundle onCreate got, then ON_START and ON_RESUME as reached.
 */
public abstract class BaseLifecycleActivity extends BaseActivity implements ILifecycleOwner {
    /**
     * The one lifecycle of this activity; the class is an inner one so it can reach the activity
     * and the held Bundle.
     */
    private final ActivityLifecycle fLifecycle = new ActivityLifecycle();
    /**
     * Null on a fresh start; otherwise the restored state, kept for the activity's whole life so
     * late observers get it in their replayed onCreate.
     */
    @Nullable
    private Bundle mSavedInstanceState;

    @NonNull
    @Override
    public ILifecycle obtainLifecycle() {
        return fLifecycle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before the dispatch, because the ON_CREATE case reads this field rather
        // than the parameter.
        mSavedInstanceState = savedInstanceState;
        fLifecycle.dispatchState(this, ILifecycle.State.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fLifecycle.dispatchState(this, ILifecycle.State.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fLifecycle.dispatchState(this, ILifecycle.State.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown goes to observers before super, the reverse of the setup steps.
        fLifecycle.dispatchState(this, ILifecycle.State.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fLifecycle.dispatchState(this, ILifecycle.State.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Observers are not removed here; after this step addObserver replays nothing.
        fLifecycle.dispatchState(this, ILifecycle.State.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fLifecycle.dispatchState(this, ILifecycle.State.ON_LOW_MEMORY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super, so outState already holds the platform's saved views and observers add
        // their own keys to the same Bundle.
        fLifecycle.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform calls this after onStart, so observers get the restore after their
        // ON_CREATE and ON_START.
        fLifecycle.onRestoredInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fLifecycle.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Its state starts at NONE and follows each dispatched step except low memory.
     */
    private final class ActivityLifecycle implements ILifecycle {
        /**
         * Order of addition is the order of every dispatch.
         */
        private final List<ILifecycleObserver> fObservers = new ArrayList<>();
        private State mState = State.NONE;

        @Override
        public void addObserver(@NonNull ILifecycleObserver observer) {
            // A second add of the same observer neither duplicates it nor replays the steps again.
            if (fObservers.contains(observer)) return;
            fObservers.add(observer);
            // Replays the steps passed so far: ON_CREATE from create to stop, ON_START while
            // started, ON_RESUME while resumed; nothing before create or after destroy.
            Activity activity = BaseLifecycleActivity.this;
            if (mState == State.NONE || mState == State.ON_DESTROY) return;
            observer.onCreate(activity, mSavedInstanceState);
            // ON_PAUSE counts as started: an observer added while paused gets onCreate and onStart
            // but not onResume, and one added while stopped gets only onCreate.
            if (mState == State.ON_START || mState == State.ON_RESUME || mState == State.ON_PAUSE)
                observer.onStart(activity);
            if (mState == State.ON_RESUME) observer.onResume(activity);
        }

        @Override
        public void removeObserver(@NonNull ILifecycleObserver observer) {
            fObservers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            // NONE before onCreate, and never ON_LOW_MEMORY.
            return mState;
        }

        @Override
        public void dispatchState(@NonNull Activity activity, @NonNull State state) {
            // Low memory is passed on but is no step of the lifecycle, so the state stays.
            if (state != State.ON_LOW_MEMORY) mState = state;
            // Walks a copy, so an observer may add or remove observers from inside its own
            // callback without breaking the loop.
            for (ILifecycleObserver o : new ArrayList<>(fObservers)) {
                switch (state) {
                    case ON_CREATE:
                        o.onCreate(activity, mSavedInstanceState);
                        break;
                    case ON_START:
                        o.onStart(activity);
                        break;
                    case ON_RESUME:
                        o.onResume(activity);
                        break;
                    case ON_PAUSE:
                        o.onPause(activity);
                        break;
                    case ON_STOP:
                        o.onStop(activity);
                        break;
                    case ON_DESTROY:
                        o.onDestroy(activity);
                        break;
                    case ON_LOW_MEMORY:
                        o.onLowMemory(activity);
                        break;
                    // Dispatching NONE only sets the state and calls no observer.
                    default:
                        break;
                }
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            for (ILifecycleObserver o : new ArrayList<>(fObservers)) o.onSaveInstanceState(activity, outState);
        }

        @Override
        public void onRestoredInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
            for (ILifecycleObserver o : new ArrayList<>(fObservers)) o.onRestoreInstanceState(activity, savedInstanceState);
        }

        @Override
        public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                               @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (ILifecycleObserver o : new ArrayList<>(fObservers))
                o.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
