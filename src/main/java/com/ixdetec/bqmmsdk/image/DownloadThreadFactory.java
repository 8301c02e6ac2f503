/*
 * Creates the download pool's threads at minimum priority, each named with a running number from
 * the counter, starting at ImageManager-download-0.
 */
package com.ixdetec.bqmmsdk.image;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory implements ThreadFactory {

    int threadCount;

    public DownloadThreadFactory() {
        threadCount = 0;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "ImageManager-download-" + threadCount++);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
