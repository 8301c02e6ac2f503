/*
 * Runs tasks on a fixed-size pool whose waiting queue is ordered by task priority. newTaskFor
 * wraps each task in a PriorityFutureTask that carries the priority from Prioritized, or 0 if the
 * task has none. The queue's comparator casts to that wrapper, so anything placed in the queue
 * must be one. Priority matters only while tasks wait: with fewer than 6 threads running, a new
 * task starts a thread at once.
 */
package com.ixdetec.bqmmsdk.image;

import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Up to 6 threads, and idle threads end after 60 seconds. Queued tasks are ordered by
 * priority.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    public interface Prioritized {
        int getPriority();
    }

    public PriorityThreadPool() {
        // With core and maximum both 6 and an unbounded queue, the pool never grows past 6
        // threads; 11 is only the queue's initial capacity.
        super(6, 6, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, new TaskPriorityComparator()));
        // Core threads may time out too, so an idle pool keeps no threads at all.
        allowCoreThreadTimeOut(true);
    }

    public PriorityThreadPool(ThreadFactory threadFactory) {
        super(6, 6, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, new TaskPriorityComparator()),
                threadFactory);
        allowCoreThreadTimeOut(true);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> task) {
        if (task instanceof Prioritized) {
            return new PriorityFutureTask<T>(
                    ((Prioritized) task).getPriority(), task);
        } else {
            return new PriorityFutureTask<T>(0, task);
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Prioritized) {
            return new PriorityFutureTask<T>(
                    ((Prioritized) runnable).getPriority(), runnable, value);
        } else {
            return new PriorityFutureTask<T>(0, runnable, value);
        }
    }

    /**
     * Casts both elements to PriorityFutureTask, so a queued task that was not wrapped by
     * newTaskFor makes the compare throw ClassCastException.
     */
    private static class TaskPriorityComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return comparePriority((Runnable) o1, (Runnable) o2);
        }

        public int comparePriority(Runnable o1, Runnable o2) {
            return ((PriorityFutureTask) o1).comparePriorityTo((PriorityFutureTask) o2);
        }
    }

    private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable {

        private final int priority;

        @Override
        public int compareTo(@NonNull Object o) {
            return comparePriorityTo((PriorityFutureTask) o);
        }

        public PriorityFutureTask(int priority, Callable<T> callable) {
            super(callable);
            this.priority = priority;
        }

        public PriorityFutureTask(int priority, Runnable runnable, T result) {
            super(runnable, result);
            this.priority = priority;
        }

        // Higher priority values sort first
        public int comparePriorityTo(@NonNull PriorityFutureTask<T> other) {
            // Example: this task at 20 and the other at 10 give a diff of -10, so the result is -1
            // and this task comes first. Equal priorities give 0, and PriorityBlockingQueue sets
            // no order among ties.
            long diff = other.priority - this.priority;
            return 0 == diff ? 0 : 0 > diff ? -1 : 1;
        }
    }
}
