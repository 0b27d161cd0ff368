/*
 * Supplies the SINGLE pool: one thread runs tasks one after another in the order they were sent,
 * with one such pool for each name.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleExecutorFactory extends ExecutorFactory<ExecutorService> {

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    @Override
    protected ExecutorType getType() {
        return ExecutorType.SINGLE;
    }

}
