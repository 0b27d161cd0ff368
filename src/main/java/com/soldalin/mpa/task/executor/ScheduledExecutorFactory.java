/*
 * Supplies the SCHEDULED pool with one core thread. It overrides build() to return the pool typed
 * as a ScheduledExecutorService, so callers can schedule tasks without a cast.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledExecutorFactory extends ExecutorFactory<ExecutorService> {
    protected ScheduledExecutorService scheduledExecutor;
    private int threadCount;

    public ScheduledExecutorFactory() {
        super();
        threadCount = 1;
        scheduledExecutor = null;
    }

    @Override
    protected ScheduledExecutorService createExecutor() {
        return Executors.newScheduledThreadPool(threadCount);
    }

    @Override
    protected ExecutorType getType() {
        return ExecutorType.SCHEDULED;
    }

    @Override
    public ScheduledExecutorService build() {
        if (executorCache.get(getType() + "_" + name) != null ) {
            // The cast holds because, among these factories, only this class reports SCHEDULED, so
            // each SCHEDULED_ key holds a pool made by its createExecutor.
            scheduledExecutor = (ScheduledExecutorService) executorCache.get(getType() + "_" + name);
        }
        else {
            scheduledExecutor = createExecutor();
            executorCache.put(getType() + "_" + name, scheduledExecutor);
        }
        return scheduledExecutor;
    }
}
