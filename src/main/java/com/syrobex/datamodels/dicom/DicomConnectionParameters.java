/*
 * Immutable holder for the four settings used to open a DICOM association, set once in the
 * constructor and read through getters.
 */
package com.syrobex.datamodels.dicom;

/**
 * Where and as whom to open a DICOM association: the host and port of the called node, its AE
 * title, and the AE title this application calls from.
 */
public class DicomConnectionParameters
{
  private final String mHost;
  private final int mPort;
  private final String mCalledAe;
  private final String mCallingAe;

  public DicomConnectionParameters(String host, int port, String calledAe, String callingAe)
  {
    mHost = host;
    mPort = port;
    mCalledAe = calledAe;
    mCallingAe = callingAe;
  }

  public String getHost()
  {
    return mHost;
  }

  public int getPort()
  {
    return mPort;
  }

  public String getCalledAe()
  {
    return mCalledAe;
  }

  public String getCallingAe()
  {
    return mCallingAe;
  }

  @Override
  public String toString()
  {
    // For calling AE ME, called AE PRINTER, host host and port 104 this gives ME ->
    // PRINTER@host:104; a null part shows as the text null.
    return mCallingAe + " -> " + mCalledAe + "@" + mHost + ":" + mPort;
  }
}
