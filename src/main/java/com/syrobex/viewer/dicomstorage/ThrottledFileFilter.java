/*
 * Wraps a FileFilter and, before each accept, sleeps for the time elapsed since the previous call
 * returned, or since construction, then delegates. A null delegate accepts every file.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileFilter;

class ThrottledFileFilter implements FileFilter {
    long lastCallTime;
    private FileFilter delegate;

    public ThrottledFileFilter(FileFilter fileFilter)
    {
        lastCallTime = System.currentTimeMillis();
        delegate = fileFilter;
    }

    @Override
    public boolean accept(File pathname)
    {
        // Waits as long as has passed since the previous call
        double delay = 1.0d * (System.currentTimeMillis() - lastCallTime);
        try {
            // A call arriving 300 ms after the last one sleeps 300 ms, so about half the time
            // between calls is spent waiting; an interrupt cuts the sleep short and the delegate
            // still runs.
            Thread.sleep((long) delay);
        } catch (InterruptedException e) {
        }

        // Stamped after the sleep, so the next delay measures only the caller's own time between
        // calls.
        lastCallTime = System.currentTimeMillis();
        return delegate == null || delegate.accept(pathname);
    }

}
