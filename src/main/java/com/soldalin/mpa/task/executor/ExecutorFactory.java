/*
 * Base for the pool factories: a subclass supplies createExecutor and getType, and build() returns
 * one ExecutorService per type and name. The pools sit in a static map that all factories share,
 * and each is created on its first request.
 */
package com.soldalin.mpa.task.executor;

import com.soldalin.mpa.task.ExecutorType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;

/**
 * Abstract Factory
 */

public abstract class ExecutorFactory<T extends ExecutorService> {
    protected ExecutorService executor = null;
    protected static ConcurrentMap<String, ExecutorService> executorCache = new ConcurrentHashMap<>();
    protected String name = "default";

    /**
     * get the specified concurrency mode Executor
     */
    protected abstract T createExecutor();

    protected abstract ExecutorType getType();


    public ExecutorService build() {
        if (executorCache == null){
            executorCache = new ConcurrentHashMap<>();
        }
        // The key is the enum name, an underscore, then the name, for example SINGLE_default when
        // setName was never called.
        if (executorCache.get(getType() + "_" + name) != null ) {
            executor = executorCache.get(getType() + "_" + name);
        }
        else {
            executor = createExecutor();
            // If another thread stored a pool under the key after the check above, putIfAbsent
            // returns that pool; the new one is shut down and the stored one used, so a key keeps
            // one pool.
            ExecutorService existing = executorCache.putIfAbsent(getType() + "_" + name, executor);
            if (existing != null) {
                executor.shutdown();
                executor = existing;
            }
        }
        return executor;
    }


    public ExecutorFactory<T> setName(String name) {
        // A null or empty name is ignored and the previous name kept.
        if (name != null && name.length() > 0) {
            this.name = name;
        }
        return this;
    }

}
