/*
 * Supplies the CACHED pool: threads are made as tasks arrive, idle ones are reused, and those idle
 * for 60 seconds end, with one pool per name.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedExecutorFactory extends ExecutorFactory<ExecutorService> {

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newCachedThreadPool();
    }

    @Override
    protected ExecutorType getType() {
        return ExecutorType.CACHED;
    }
}
