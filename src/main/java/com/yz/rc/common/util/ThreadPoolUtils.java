/*
 * Runs submitted tasks on one shared cached pool. The pool starts threads on demand and reuses
 * idle ones, so tasks run at the same time in no fixed order.
 */
package com.yz.rc.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * 在共用的后台线程池中执行
     * @param r
     */
    public static void execute(Runnable r) {
        pool.execute(r);
    }
}
