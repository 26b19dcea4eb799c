/*
 * Carries the failed DIMSE message and its status; the exception text shows the status in hex,
 * with its description from Scu.mStatusCodes when there is one.
 */
package ZentaLia.Services;

/**
 * A DIMSE response whose status is not success.
 */
public class DimseException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final DimseMessage mMessage;
	private final Integer mStatus;

	public DimseException(DimseMessage message, Integer status)
	{
		super("DIMSE request failed with status " + describe(status) + ": " + message);
		mMessage = message;
		mStatus = status;
	}

	private static String describe(Integer status)
	{
		if (status == null)
		{
			return "(none)";
		}
		String text = Scu.mStatusCodes.get(status);
		// Status 42, for example, formats as "0x002A", followed by the mapped text in parentheses
		// only when the map has an entry.
		return String.format("0x%04X", status.intValue()) + (text == null ? "" : " (" + text + ")");
	}

	/** The request that failed. */
	public DimseMessage getDimseMessage()
	{
		return mMessage;
	}

	public Integer getStatus()
	{
		return mStatus;
	}
}
