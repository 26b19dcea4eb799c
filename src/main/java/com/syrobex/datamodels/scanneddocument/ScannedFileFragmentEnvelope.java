/*
 * Wraps one message of a fragment stream: a fragment, an exception, neither or both, plus a
 * finished flag. The constructor imposes no rule on which of these is set. A reader should check
 * hasException before relying on getFragment, and treat an envelope whose isFinished is true as
 * the last.
 */
package com.syrobex.datamodels.scanneddocument;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * One message of a fragment stream: a fragment, or the exception that ended the conversion, and
 * whether it is the last message.
 */
public class ScannedFileFragmentEnvelope
{
    private final ScannedFileFragment mFragment;
    private final ServiceException mException;
    private final boolean mFinished;

    /**
     * @param fragment the fragment carried, or null
     * @param exception the failure carried, or null
     */
    public ScannedFileFragmentEnvelope(ScannedFileFragment fragment, ServiceException exception, boolean finished)
    {
        mFragment = fragment;
        mException = exception;
        mFinished = finished;
    }

    /**
     * May return null, for example on an envelope that only reports failure or the end.
     */
    public ScannedFileFragment getFragment()
    {
        return mFragment;
    }

    public boolean hasException()
    {
        // Tests only the exception, so a true result says nothing about whether a fragment is also
        // present.
        return mException != null;
    }

    public ServiceException getException()
    {
        return mException;
    }

    public boolean isFinished()
    {
        return mFinished;
    }

    @Override
    public String toString()
    {
        // Null parts print as "null", for example "[null, exception: null, finished: true]".
        return "ScannedFileFragmentEnvelope [" + mFragment + ", exception: " + mException + ", finished: " + mFinished + "]";
    }
}
