/*
 * Wraps one C-MOVE: move builds a MoveScu, asks it to send the request's DICOM object to the
 * destination AE title, and turns a refusal or a build error into DicomClientException. cancel may
 * come from another thread and stops the running SCU.
 */
package ZentaLia.Client;

import ZentaLia.Pacs.MoveRequest;
import ZentaLia.Services.MoveScu;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * Asks another DICOM node with C-MOVE to send a study or series to an AE title.
 */
public class MoveClient implements Cancellable
{
	private final MoveRequest mRequest;
	private final DicomConnectionParameters mParameters;
	private final String mDestinationAe;
	private volatile MoveScu mScu;
	private volatile boolean mCancelled = false;

	public MoveClient(MoveRequest request, DicomConnectionParameters parameters, String destinationAe)
	{
		mRequest = request;
		mParameters = parameters;
		mDestinationAe = destinationAe;
	}

	/**
	 * Sends the move and waits for the node to finish it.
	 *
	 * @throws DicomClientException if the node refuses or fails the move
	 */
	public void move() throws DicomClientException
	{
		MoveScu scu = new MoveScu(mParameters);
		// As in FindClient, the SCU is published before mCancelled is read, while cancel writes
		// mCancelled before reading mScu, so a racing cancel is seen by at least one side.
		mScu = scu;
		if (mCancelled)
		{
			throw new DicomClientException("C-MOVE of " + mRequest + " cancelled");
		}
		boolean moved;
		try
		{
			moved = scu.moveStudies(mRequest.getDicomObject(), mDestinationAe);
		}
		catch (DicomException e)
		{
			throw new DicomClientException("Cannot build the C-MOVE request " + mRequest, e);
		}
		if (!moved)
		{
			throw new DicomClientException("C-MOVE of " + mRequest + " to " + mDestinationAe + " failed: "
					+ scu.getErrorDetails());
		}
	}

	@Override
	public void cancel()
	{
		mCancelled = true;
		MoveScu scu = mScu;
		if (scu != null)
		{
			scu.cancel();
		}
	}
}
