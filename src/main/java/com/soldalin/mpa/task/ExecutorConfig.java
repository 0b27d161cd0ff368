/*
 * Turns a pool kind and a thread count into a shared ExecutorService. The constructor fills
 * defaults. build() creates a factory matching the stored type and asks it for the pool, which
 * comes from the static cache under the type plus the count, made on first use. Only FIXED hands
 * the count to its factory as a size; for the other kinds it only picks the cache key.
 */
package com.soldalin.mpa.task;

import com.soldalin.mpa.task.executor.CachedExecutorFactory;
import com.soldalin.mpa.task.executor.CustomExecutorFactory;
import com.soldalin.mpa.task.executor.ExecutorFactory;
import com.soldalin.mpa.task.executor.FixedExecutorFactory;
import com.soldalin.mpa.task.executor.ScheduledExecutorFactory;
import com.soldalin.mpa.task.executor.SingleExecutorFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * easy config
 */

public class ExecutorConfig {
    /**
     * The thread count, so pools of one type but another size are cached under their own key.
     */
    private String name;
    /**
     * Picks the branch in createFactory; a null type makes that switch throw NullPointerException
     * when build() runs.
     */
    private ExecutorType type;
    private int threadCount;
    /**
     * A new factory is stored on every build(), so this holds the one from the last call; the pool
     * itself still comes from the static cache.
     */
    private ExecutorFactory<ExecutorService> factory;

    //--------- Use for CustomExecutorFactory ---------
    private int customCoreSize;
    /**
     * With the constructor's values, a CUSTOM pool keeps one core thread, grows without a
     * practical bound, lets extra threads end after 60 idle seconds, and hands each task straight
     * to a thread through the SynchronousQueue.
     */
    private int maxThreads;
    private long keepAliveSeconds;
    private TimeUnit timeUnit;
    private BlockingQueue<Runnable> workQueue;
    //-------------------------------------------------

    public ExecutorConfig(ExecutorType type, int threadCount) {
        this.name = String.valueOf(threadCount);
        // type and threadCount are first set to null and 1, then overwritten by the last two
        // assignments, so only the arguments count.
        this.type = null;
        this.threadCount = 1;
        this.customCoreSize = 1;
        this.maxThreads = Integer.MAX_VALUE;
        this.keepAliveSeconds = 60L;
        this.timeUnit = TimeUnit.SECONDS;
        // Each config makes its own queue, but if a CUSTOM pool is already cached for this key,
        // that queue is not used.
        this.workQueue = new SynchronousQueue<>();
        this.factory = null;
        this.type = type;
        this.threadCount = threadCount;
    }

    private void createFactory(){
            // Each call makes a fresh factory object, but all of them read the same static cache,
            // so calling build() twice on one config returns the same pool.
            switch (type) {
                case FIXED:
                    FixedExecutorFactory fixedExecutorFactory = new FixedExecutorFactory();
                    fixedExecutorFactory.setThreadCount(threadCount);
                    fixedExecutorFactory.setName(name);
                    this.factory = fixedExecutorFactory;
                    break;
                case CACHED:
                    CachedExecutorFactory cachedExecutorFactory = new CachedExecutorFactory();
                    cachedExecutorFactory.setName(name);
                    this.factory = cachedExecutorFactory;
                    break;
                // threadCount is not passed here, so a count of 4 still yields a pool keyed
                // SCHEDULED_4 that has the factory's single core thread.
                case SCHEDULED:
                    ScheduledExecutorFactory scheduledExecutorFactory = new ScheduledExecutorFactory();
                    scheduledExecutorFactory.setName(name);
                    this.factory = scheduledExecutorFactory;
                    break;
                case SINGLE:
                    SingleExecutorFactory singleExecutorFactory = new SingleExecutorFactory();
                    singleExecutorFactory.setName(name);
                    this.factory = singleExecutorFactory;
                    break;
                // The count only names the key; the pool's size comes from customCoreSize and
                // maxThreads.
                case CUSTOM:
                    CustomExecutorFactory customExecutorFactory = new CustomExecutorFactory();
                    customExecutorFactory.setCorePoolSize(customCoreSize);
                    customExecutorFactory.setMaxPoolSize(maxThreads);
                    customExecutorFactory.setKeepAliveSeconds(keepAliveSeconds);
                    customExecutorFactory.setTimeUnit(timeUnit);
                    customExecutorFactory.setWorkQueue(workQueue);
                    customExecutorFactory.setName(name);
                    this.factory = customExecutorFactory;
                    break;
            }

    }

    /**
     * Example: fixed(4).build() and fixed(8).build() return the pools cached as FIXED_4 and
     * FIXED_8.
     */
    public static ExecutorConfig fixed(int threadCount) {
        return new ExecutorConfig(ExecutorType.FIXED, threadCount);
    }

    /**
     * createFactory must run first, because factory stays null from the constructor until it does.
     */
    public ExecutorService build() {
        createFactory();
        return factory.build();
    }
}
