/*
 * Counts live holders of a WaveletClientManager. Constructing one increments the manager's
 * reference counter, and the first release() decrements it while later calls do nothing. The
 * manager's run loop continues while that counter is above zero.
 */
package com.syrobex.lib.waveletclient;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Reference
{
    final WaveletClientManager waveletClientManager;
    private final AtomicBoolean mIsReleased;


    public Reference(WaveletClientManager waveletClientManager)
    {
        this.waveletClientManager = waveletClientManager;
        mIsReleased = new AtomicBoolean(false);
        this.waveletClientManager.mReferenceCounter.incrementAndGet();
    }

    public boolean isReleased()
    {
        return mIsReleased.get();
    }

    public void release()
    {
        if (mIsReleased.compareAndSet(false, true))
        {
            waveletClientManager.mReferenceCounter.decrementAndGet();
        }
    }
}
