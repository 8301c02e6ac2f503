/*
 * Checks that two tasks submitted together to PriorityThreadPool run at the same time rather than
 * one after another.
 */
package com.ixdetec.bqmmsdk.image;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PriorityThreadPoolTest {

    @Test
    public void stickerDownloadsSubmittedTogetherRunSideBySide() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool();
        CountDownLatch bothStarted = new CountDownLatch(2);
        Callable<Boolean> download = () -> {
            bothStarted.countDown();
            // Each task counts down and then waits for the other; if the pool ran them one at a
            // time, the first would time out after five seconds and return false, failing the
            // assertion.
            return bothStarted.await(5, TimeUnit.SECONDS);
        };
        Future<Boolean> first = pool.submit(download);
        Future<Boolean> second = pool.submit(download);
        assertTrue(first.get() && second.get());
        pool.shutdown();
    }
}
