/*
 * Supplies the FIXED pool of threadCount threads, one by default. Executors.newFixedThreadPool
 * throws IllegalArgumentException for a count of zero or less, so fixed(0).build() fails.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedExecutorFactory extends ExecutorFactory<ExecutorService> {
    private int threadCount;

    public FixedExecutorFactory(){
        super();
        threadCount = 1;
    }

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newFixedThreadPool(threadCount);
    }

    @Override
    protected ExecutorType getType() {
        return ExecutorType.FIXED;
    }

    /**
     * The count only applies if no pool for this name is cached yet.
     */
    public FixedExecutorFactory setThreadCount(int checkSize) {
        this.threadCount = checkSize;
        return this;
    }
}
