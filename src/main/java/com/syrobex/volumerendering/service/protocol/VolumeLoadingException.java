/*
 * Signals a failed volume load, with an integer error code beside the message and the optional
 * cause.
 */
package com.syrobex.volumerendering.service.protocol;

/**
 * A volume could not be loaded. The error code tells why; 0 when none was given.
 */
public class VolumeLoadingException extends Exception
{
  private final int mError;

  public VolumeLoadingException(String pMessage, Throwable pThrowable)
  {
    this(pMessage, pThrowable, 0);
  }

  public VolumeLoadingException(String pMessage, Throwable pThrowable, int pError)
  {
    super(pMessage, pThrowable);
    mError = pError;
  }

  /**
   * For failures that have a message and a code but no underlying exception.
   */
  public VolumeLoadingException(String pMessage, int pError)
  {
    super(pMessage);
    mError = pError;
  }

  public int getError()
  {
    return mError;
  }
}
