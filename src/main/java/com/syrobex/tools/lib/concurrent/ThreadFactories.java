/*
 * Builds ThreadFactory wrappers around Executors.defaultThreadFactory that adjust each new thread,
 * either by setting its context class loader or by prefixing its name.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** This class manages the thread factories for our threads. */
public class ThreadFactories {
    public static ThreadFactory createThreadFactory(ClassLoader classLoader) {
        return new ThreadFactory() {
            private ThreadFactory mThreadFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = mThreadFactory.newThread(r);
                thread.setContextClassLoader(classLoader);
                return thread;
            }
        };
    }

    public static ThreadFactory createNamedThreadFactory(String threadNamePrefix) {
        return new ThreadFactory() {
            private ThreadFactory mThreadFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = mThreadFactory.newThread(r);
                // The prefix goes before the default name, so a prefix of "io-" gives names such
                // as "io-pool-1-thread-1".
                thread.setName(threadNamePrefix + thread.getName());
                return thread;
            }
        };
    }

    /**
     * The caller's context class loader is captured when this method is called, not when threads
     * are later created.
     */
    public static ThreadFactory createThreadFactoryClassLoaderCompliant() {
        return createThreadFactory(Thread.currentThread().getContextClassLoader());
    }
}
