/*
 * Checks that a DICOM node responds by opening a Verification association, sending one C-ECHO
 * request and reading the status of the reply. pingWithMessage performs the whole exchange and
 * reports any failure as text, and ping reduces that text to a boolean.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;

/**
 * Verifies that a DICOM node answers: associates for the Verification SOP class and sends a
 * C-ECHO.
 */
public class VerifyScu extends Scu
{
	/** The Verification SOP class. */
	private static final int VERIFICATION_SOP_CLASS = 4097;
	private static final int C_ECHO_RQ = 0x0030;

	public VerifyScu(DicomConnectionParameters dicomConnectionParams)
	{
		super(dicomConnectionParams);
	}

	/** True if the node answered the echo with success. */
	public boolean ping()
	{
		return pingWithMessage().isEmpty();
	}

	/** Empty if the node answered the echo with success; else what went wrong. */
	public String pingWithMessage()
	{
		try
		{
			// Without an association there is nothing to release; the finally block still closes.
			if (!associate(VERIFICATION_SOP_CLASS))
			{
				return mErrorDetails.isEmpty() ? "Association failed" : mErrorDetails;
			}
			DicomObject echo = new DicomObject();
			// Command elements: affected SOP class, the C-ECHO-RQ command field, the message ID,
			// and a data set type saying no data follows, which is why null is sent as the data.
			echo.set_ge(0x0000, 0x0002, UID.getUIDEntry(VERIFICATION_SOP_CLASS).getValue());
			echo.set_ge(0x0000, 0x0100, Integer.valueOf(C_ECHO_RQ));
			echo.set_ge(0x0000, 0x0110, Integer.valueOf(mMessageId));
			echo.set_ge(0x0000, 0x0800, DATASET_TYPE_NO_DATA);
			mAssociation.sendInPresentationContext(mPresentationContextId, echo, null);
			DicomObject response = mAssociation.receiveCommand();
			Object status = response.get_ge(0x0000, 0x0900);
			// Released before the status is judged, so a failed echo still ends the association;
			// an exception skips this step and leaves only close.
			release();
			if (status instanceof Number && ((Number) status).intValue() == SUCCESS.intValue())
			{
				return "";
			}
			return "Echo failed with status " + status;
		}
		catch (IOException | DicomException | IllegalValueException | UnknownUIDException e)
		{
			mDebug.printException("DICOM verification of " + this + " failed", e);
			return (e.getMessage() == null) ? e.toString() : e.getMessage();
		}
		finally
		{
			close();
		}
	}

	@Override
	public void close()
	{
		super.close();
	}
}
