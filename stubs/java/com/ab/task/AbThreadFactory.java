// Stand-in for AndBase (com.ab.task.AbThreadFactory), which no registry serves: one shared thread pool.
package com.ab.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbThreadFactory {

    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}
