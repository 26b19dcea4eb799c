/*
 * Wraps an exception in a value whose equals and hashCode depend only on its message, concrete
 * class and stack trace. Exceptions thrown from the same place with the same message therefore
 * compare equal and can serve as keys in hash-based collections. The constructor captures the
 * three values once, and equals and hashCode read nothing else.
 */
package com.syrobex.datamodels.scanneddocument;

import java.util.Arrays;

/*
 * This is a special-purpose wrapper to place on exceptions so that they can be compared using
 * equals().
 */
class ExceptionComparatorWrapper
{
    private final StackTraceElement[] mStackTrace;
    private final String mDetailMessage;
    private final Class<? extends Exception> mExceptionClass;

    public ExceptionComparatorWrapper(Exception exception)
    {
        // getStackTrace returns a copy of the trace array, so later changes to the exception's
        // trace do not affect this wrapper.
        mStackTrace = exception.getStackTrace();
        mDetailMessage = exception.getMessage();
        mExceptionClass = exception.getClass();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mDetailMessage == null ? 0 : mDetailMessage.hashCode());
        result = prime * result + (mExceptionClass == null ? 0 : mExceptionClass.hashCode());
        // Arrays.hashCode combines the elements' hashes in order, matching the element-wise
        // Arrays.equals check in equals.
        result = prime * result + Arrays.hashCode(mStackTrace);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ExceptionComparatorWrapper other = (ExceptionComparatorWrapper)obj;
        if (mDetailMessage == null)
        {
            if (other.mDetailMessage != null)
            {
                return false;
            }
        }
        else if (!mDetailMessage.equals(other.mDetailMessage))
        {
            return false;
        }
        if (mExceptionClass == null)
        {
            if (other.mExceptionClass != null)
            {
                return false;
            }
        }
        else if (mExceptionClass != other.mExceptionClass)
        {
            return false;
        }
        // StackTraceElement equality covers class, method, file name and line, so one message
        // thrown from two different lines gives unequal wrappers.
        if (!Arrays.equals(mStackTrace, other.mStackTrace))
        {
            return false;
        }
        return true;
    }
}
