package com.telrenex.framework.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Thread pools of the program.
 */
@Configuration
public class ThreadPoolConfig {

    /**
     * Cached pool for background work (the batch import runs its row workers and the waiting
     * clean-up task here): a thread per task when none is idle, idle threads end after 60 s. It
     * must not queue tasks, because the clean-up task blocks until the workers started before it
     * have finished.
     */
    @Bean(name = "cacheExecutor", destroyMethod = "shutdown")
    public ExecutorService cacheExecutor() {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory threadFactory = r -> {
            Thread thread = new Thread(r, "cache-executor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), threadFactory);
    }
}
