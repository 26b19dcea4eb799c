/*
 * Wraps a volume-load failure with a FoviaError, which pairs a readable message with a numeric
 * code. Each FoviaError constant claims its code during class initialization by taking the next
 * value from its group's slot in mErrorCount. It then registers itself in mFromInteger and, when
 * given an exception class, in mFromClass. The constructors resolve the enum from a Throwable's
 * exact class or from a raw int through those maps, and pass the numeric code on to
 * VolumeLoadingException.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.j2cprotocol.J2cAbruptDisconnectException;
import com.syrobex.lib.j2cprotocol.J2cInconsistentDataException;
import com.syrobex.lib.j2cprotocol.J2cInvalidUserNameException;
import com.syrobex.lib.j2cprotocol.J2cProtocolConnectException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cProtocolTimeoutException;
import com.syrobex.lib.j2cprotocol.J2cProtocolVersionException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;

import java.util.HashMap;
import java.util.Map;

/**
 * FoviaVolumeLoadException:
 * 
 * Fovia errors
 */
public class FoviaVolumeLoadException extends VolumeLoadingException
{
  /**
   * Registries from code to constant and from exception class to constant. The enum constructors
   * fill them, so both are complete once FoviaError is initialized, which happens before either
   * static value method can run.
   */
  static final Map<Integer, FoviaError> mFromInteger = new HashMap<Integer, FoviaError>();
  static final Map<Class<?>, FoviaError> mFromClass = new HashMap<Class<?>, FoviaError>();

  public static enum FoviaError {
    // Fovia errors
    S_OK("Ok", ErrorGroup.FOVIA),
    E_UNKNOWN("Unknown", ErrorGroup.FOVIA),
    E_NOTIMPL("Not implemented", ErrorGroup.FOVIA),
    E_NOINTERFACE("No interface", ErrorGroup.FOVIA),
    E_POINTER("Invalid pointer", ErrorGroup.FOVIA),
    E_FAIL("Fail", ErrorGroup.FOVIA),
    E_INVALIDARG("Invalid argument", ErrorGroup.FOVIA),
    E_OUTOFMEMORY("Out of memory", ErrorGroup.FOVIA),
    E_UNEXPECTED("Unexcpected", ErrorGroup.FOVIA),
    E_PENDING("Pending", ErrorGroup.FOVIA),

    // Native C errors.
    E_MAXMEMLIMIT("Maximum memory limit", ErrorGroup.NATIVE),

    // Unknown, but handled, errors.
    UNKNOWN_EXCEPTION("An unknown exception in the VRS prevented the volume from loading", ErrorGroup.UNKNOWN),

    // Java exceptions
    RUNTIME_EXCEPTION("A runtime exception in the VRS prevented the volume from loading", RuntimeException.class, ErrorGroup.RUNTIME),

    // J2C Protocol errors
    J2C_PROTOCOL_EXCEPTION("Cannot communicate with the Wavelet Server", J2cProtocolException.class, ErrorGroup.J2CPROTOCOL),
    J2C_ABRUPT_DISCONNECT_EXCEPTION("Wavelet Server abruptly disconnected", J2cAbruptDisconnectException.class, ErrorGroup.J2CPROTOCOL),
    J2C_INCONSISTENT_DATA_EXCEPTION("Received inconsitent data from Wavelet Server", J2cInconsistentDataException.class, ErrorGroup.J2CPROTOCOL),
    J2C_INVALID_USER_NAME_EXCEPTION("Invalid user name supplied to Wavelet Server", J2cInvalidUserNameException.class, ErrorGroup.J2CPROTOCOL),
    J2C_PROTOCOL_CONNECT_EXCEPTION("Cannot connect to Wavelet Server", J2cProtocolConnectException.class, ErrorGroup.J2CPROTOCOL),
    J2C_PROTOCOL_TIMEOUT_EXCEPTION("Timed-out trying to connect to Wavelet Server", J2cProtocolTimeoutException.class, ErrorGroup.J2CPROTOCOL),
    J2C_PROTOCOL_VERSION_EXCEPTION("Protocol version mis-match with Wavelet Server", J2cProtocolVersionException.class, ErrorGroup.J2CPROTOCOL),
    J2C_SERIES_WITHOUT_IMAGE_DATA_EXCEPTION("Series contains no image data", J2cSeriesWithoutImageDataException.class, ErrorGroup.J2CPROTOCOL);

    // Variables
    private final String mMessage;
    private final int mError;

    FoviaError(String pMessage, ErrorGroup pGroup)
    {
      mMessage = pMessage;
      // The post-decrement gives each constant its group's current counter and then lowers it, so
      // constants in one group get descending codes in declaration order. A group starting at -100
      // gives -100 to its first constant and -101 to its second. Reordering or inserting constants
      // therefore shifts the codes of those after them, and no code is ever positive.
      mError = mErrorCount[pGroup.ordinal()]--;

      mFromInteger.put(new Integer(mError), this);
    }

    FoviaError(String pMessage, Class<?> pClazz, ErrorGroup pGroup)
    {
      this(pMessage, pGroup);

      mFromClass.put(pClazz, this);
    }

    public String message()
    {
      return mMessage;
    }

    public int value()
    {
      return mError;
    }

    /**
     * Only the exact runtime class matches, so a subclass is not found: an IllegalStateException
     * maps to UNKNOWN_EXCEPTION, not RUNTIME_EXCEPTION. A null argument throws
     * NullPointerException.
     */
    public static FoviaError value(Throwable pThrowable)
    {
      FoviaError tFoviaError = mFromClass.get(pThrowable.getClass());

      if (tFoviaError == null) {
        return UNKNOWN_EXCEPTION;
      }

      return tFoviaError;
    }

    /**
     * An unregistered code, such as any positive value, falls back to E_UNKNOWN.
     */
    public static FoviaError value(int pFoviaError)
    {
      FoviaError tFoviaError = mFromInteger.get(new Integer(pFoviaError));

      if (tFoviaError == null) {
        return E_UNKNOWN;
      }

      return tFoviaError;
    }
  }

  // Next error code to assign, indexed by error group ordinal; each new error takes the current value and decrements it.
  static int[] mErrorCount = {
    0,
    -100,
    -1000,
    -1100,
    -2000
  };

  private final FoviaError mFoviaError;

  /**
   * Reuses the cause's own message and derives the FoviaError from the cause's class.
   */
  public FoviaVolumeLoadException(Throwable pThrowable)
  {
    this(pThrowable.getMessage(), pThrowable);
  }

  public FoviaVolumeLoadException(String pMessage, Throwable pThrowable)
  {
    this(pMessage, pThrowable, FoviaError.value(pThrowable));
  }

  public FoviaVolumeLoadException(String pMessage, Throwable pThrowable, FoviaError pFoviaError)
  {
    super(pMessage, pThrowable, pFoviaError.value());

    mFoviaError = pFoviaError;
  }

  /**
   * The raw int is passed up as the code even when it is unregistered, while mFoviaError falls
   * back to E_UNKNOWN, so the two can differ for unknown codes.
   */
  public FoviaVolumeLoadException(String pMessage, int pFoviaError)
  {
    super(pMessage, pFoviaError);

    mFoviaError = FoviaError.value(pFoviaError);
  }

  public FoviaVolumeLoadException(String pMessage, FoviaError pFoviaError)
  {
    super(pMessage, pFoviaError.value());

    mFoviaError = pFoviaError;
  }

  /**
   * Uses the constant's built-in message as the exception message.
   */
  public FoviaVolumeLoadException(FoviaError pFoviaError)
  {
    super(pFoviaError.message(), pFoviaError.value());

    mFoviaError = pFoviaError;
  }

  public FoviaError getFoviaError()
  {
    return mFoviaError;
  }
}
