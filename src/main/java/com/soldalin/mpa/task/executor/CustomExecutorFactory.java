/*
 * Builds a ThreadPoolExecutor from five settable values and caches it under CUSTOM plus the name.
 * The setters return this for chaining. They only matter when build() creates a new pool; a pool
 * already cached under the key is returned unchanged.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomExecutorFactory extends ExecutorFactory<ExecutorService> {
    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveSeconds;
    private TimeUnit timeUnit;
    private BlockingQueue<Runnable> workQueue;

    public CustomExecutorFactory(){
        super();
        corePoolSize = 1;
        maxPoolSize = Integer.MAX_VALUE;
        keepAliveSeconds = 60L;
        timeUnit = TimeUnit.SECONDS;
        workQueue = new SynchronousQueue<Runnable>();
    }

    @Override
    protected ExecutorService createExecutor() {
        // ThreadPoolExecutor throws IllegalArgumentException for a negative core or keep-alive, or
        // a max of zero or below core, and NullPointerException for a null unit or queue. With a
        // SynchronousQueue, core 1 and max 2, a third task sent while two run is rejected.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit, workQueue);
    }

    @Override
    protected ExecutorType getType() {
        return ExecutorType.CUSTOM;
    }

    public CustomExecutorFactory setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public CustomExecutorFactory setKeepAliveSeconds(long keepAliveSeconds) {
        this.keepAliveSeconds = keepAliveSeconds;
        return this;
    }

    public CustomExecutorFactory setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public CustomExecutorFactory setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CustomExecutorFactory setWorkQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
        return this;
    }
}
