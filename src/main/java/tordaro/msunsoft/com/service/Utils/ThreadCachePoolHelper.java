/*
 * Keeps one process-wide pool for background work. getInstance creates it lazily, and shutdown or
 * shutdownNow discards it, after which the next getInstance builds a fresh helper. All instances
 * share the class-level lock, so submitting and shutting down never interleave.
 */
package tordaro.msunsoft.com.service.Utils;

import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 一般IO耗时交给此写线程池操作。
 */
public final class ThreadCachePoolHelper {

    private static final AtomicReference<ThreadCachePoolHelper> ATOMIC_REFERENCE = new AtomicReference<>();

    private ExecutorService mExecutorService;

    private ThreadCachePoolHelper() {
        int cpuNums = Runtime.getRuntime().availableProcessors();
        // The deque is unbounded, so surplus tasks queue instead of adding threads. With 4 CPUs,
        // at most 4 workers run even though the maximum is 8.
        mExecutorService = new ThreadPoolExecutor(cpuNums, cpuNums * 2, 1L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
    }

    /**
     * 保证实例
     */
    public static ThreadCachePoolHelper getInstance() {
        for (; ; ) {
            ThreadCachePoolHelper helper = ATOMIC_REFERENCE.get();
            if (helper != null) {
                return helper;
            }
            helper = new ThreadCachePoolHelper();
            // If another thread won the race, this helper is dropped and the loop returns the
            // winner. Its executor has not started any threads yet.
            if (ATOMIC_REFERENCE.compareAndSet(null, helper)) {
                return helper;
            }
        }
    }

    @Nullable
    public static ThreadCachePoolHelper getInstanceNull() {
        // Never creates an instance; returns null before the first getInstance or after a
        // shutdown.
        return ATOMIC_REFERENCE.get();
    }


    /**
     * 运行线程
     *
     * @param runnable 任务
     * @return 成功 true  失败 false
     */
    public boolean execute(Runnable runnable) {
        // Returns false once this instance has been shut down; the lock keeps a shutdown from
        // coming between the check and the call.
        synchronized (ThreadCachePoolHelper.class) {
            if (mExecutorService == null) {
                return false;
            }
            this.mExecutorService.execute(runnable);
            return true;
        }
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        // Cleared first so that later getInstance callers get a new helper, while anyone still
        // holding this one sees execute return false.
        ATOMIC_REFERENCE.set(null);

        synchronized (ThreadCachePoolHelper.class) {
            if (mExecutorService != null) {
                // Tasks already queued or running still finish.
                this.mExecutorService.shutdown();
                mExecutorService = null;
            }
        }
    }

    public void shutdownNow() {
        ATOMIC_REFERENCE.set(null);

        synchronized (ThreadCachePoolHelper.class) {
            if (mExecutorService != null) {
                // Interrupts running tasks and drops queued ones; the returned list of unrun tasks
                // is discarded.
                this.mExecutorService.shutdownNow();
                mExecutorService = null;
            }
        }
    }

}
