/*
 * Holds a status code as an immutable long, with equality and hashing based only on that value,
 * plus shared instances for common success and error codes. parseHResult turns the text form of a
 * result into an instance. Utils.convertObject relies on it when a caller asks for an HResult.
 */
package com.syrobex.tools.lib.rpc.common;

public class HResult
{
    /**
     * Each literal carries an L suffix, so it is a non-negative long and Math.abs returns it
     * unchanged. For example, 0x80004005L stays 2147500037 rather than becoming a negative 32-bit
     * value.
     */
    public static HResult S_OK = new HResult(Math.abs(0x00000000L));
    public static HResult S_FALSE = new HResult(Math.abs(0x00000001L));

    public static HResult E_UNEXPECTED = new HResult(Math.abs(0x8000FFFFL));
    public static HResult E_NOTIMPL = new HResult(Math.abs(0x80004001L));
    public static HResult E_OUTOFMEMORY = new HResult(Math.abs(0x8007000EL));
    public static HResult E_INVALIDARG = new HResult(Math.abs(0x80070057L));
    public static HResult E_NOINTERFACE = new HResult(Math.abs(0x80004002L));
    public static HResult E_POINTER = new HResult(Math.abs(0x80004003L));
    public static HResult E_HANDLE = new HResult(Math.abs(0x80070006L));
    public static HResult E_ABORT = new HResult(Math.abs(0x80004004L));
    public static HResult E_FAIL = new HResult(Math.abs(0x80004005L));
    public static HResult E_ACCESSDENIED = new HResult(Math.abs(0x80070005L));
    public static HResult E_PENDING = new HResult(Math.abs(0x8000000AL));

    private final long mValue;
    
    /**
     * Protected, so instances come only from the constants, parseHResult or a subclass.
     */
    protected HResult(long value)
    {
        mValue = value;
    }
    
    public static HResult parseHResult(String string) 
    {
        // The literal "true" maps to the shared S_OK instance. Any other string must be a decimal
        // long, otherwise Long.parseLong throws NumberFormatException, as it also does for null.
        if ("true".equals(string))
        {
            return S_OK;
        } 
        else 
        {
            // Each parse builds a new object, so "2147500037" equals E_FAIL through equals but is
            // not the same reference. Compare results with equals, not ==.
            return new HResult(Long.parseLong(string));
        }
    }

    public long getValue()
    {
        return mValue;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32 bits of the value together so that codes differing only in the
        // upper half still hash differently.
        result = (prime * result) + (int) (mValue ^ (mValue >>> 32));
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
        // The exact-class check means a subclass instance is never equal to a plain HResult, even
        // with the same value.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        HResult other = (HResult)obj;
        if (mValue != other.mValue)
        {
            return false;
        }
        return true;
    }
}
