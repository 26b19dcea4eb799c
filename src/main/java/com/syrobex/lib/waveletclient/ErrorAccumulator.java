package com.syrobex.lib.waveletclient;

import java.util.ArrayList;
import java.util.List;

public class ErrorAccumulator
{
    private final int mErrorThreshold;
    private final long mMinimumTime;
    private List<Throwable> mErrorList = new ArrayList<Throwable>();
    private long mStartTime;

    //Collects errors; reachedLimit() is true once at least the threshold
    //number of errors has been added and more than the minimum time has
    //passed since the first one.
    //Owners should invoke reset() on success and report the last error
    //once reachedLimit() returns true.
    public ErrorAccumulator(int errorThreshold, long minimumTime)
    {
        mErrorThreshold = errorThreshold;
        mMinimumTime = minimumTime;
    }

    public synchronized void reset()
    {
        mErrorList.clear();
    }

    public synchronized void addError(Throwable error)
    {
        mErrorList.add(error);
        if (mErrorList.size() == 1)
        {
            // The start time is set by the first error after each reset. With (3, 20000), three
            // errors within 5 s do not reach the limit; another at 21 s does.
            mStartTime = System.currentTimeMillis();
        }
    }

    public synchronized boolean reachedLimit()
    {
        return mErrorList.size() >= mErrorThreshold && System.currentTimeMillis() - mStartTime > mMinimumTime;
    }

    public synchronized  Throwable getLastError()
    {
        // Throws when empty; call only after reachedLimit returned true.
        return mErrorList.get(mErrorList.size() - 1);
    }
}
