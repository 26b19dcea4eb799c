/*
 * Runs a patient query over a DICOM association. findPatients opens an association for one
 * abstract syntax, exchangeFind sends a single find request and reads response commands, and
 * storeFindResponse checks each pending response and appends its data set to
 * mFoundDicomObjectList. That list is instance state shared by the three methods, and a new one is
 * created at the start of every search. When the result cap is reached, the association is aborted
 * and the socket closed instead of released. Failures come back either as a null return with the
 * reason in getErrorDetails, or as a RuntimeException wrapping a library exception.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Abort;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FindScu extends Scu
{
	private static final String mDebugKey = "FindScu";

	/**
	 * Callers receive this same list object, and a later search assigns a new list rather than
	 * emptying this one. It is null before the first search, after clearSearchResults, and after a
	 * search that threw.
	 */
	protected ArrayList<DicomObject> mFoundDicomObjectList = null;
	/**
	 * Set by exchangeFind when the cap is hit, so findPatients skips release on a connection that
	 * exchangeFind has already aborted and closed.
	 */
	private boolean mMaxNumberReached = false;

	public FindScu(String host, int port, String calledAe, String callingAe)
	{
		super(host, port, calledAe, callingAe);
	}

	public FindScu(DicomConnectionParameters dicomConnectionParams)
	{
		super(dicomConnectionParams);
	}

	public void clearSearchResults()
	{
		this.mFoundDicomObjectList = null;
	}

	public List<DicomObject> findPatients(DicomObject searchParams)
	{
		return findPatients(searchParams, -1);
	}
	
	public List<DicomObject> findPatients(DicomObject searchParams, int maxNumResults)
	{
		// Only -1 means no limit: -1 becomes Integer.MAX_VALUE. Any other value is used as given,
		// so 0 aborts after the first response and returns an empty list.
		int maxResults = maxNumResults;
		if (maxResults == -1)
		{
			maxResults = Integer.MAX_VALUE;
		}
		try
		{
			mFoundDicomObjectList = new ArrayList<DicomObject>();
			mMaxNumberReached = false;
			// On a failed association the search returns null, and mErrorDetails holds the reason
			// set by associate.
			if (!associate(4135))
			{
				return null;
			}

			if (!exchangeFind(mMessageId, searchParams, maxResults))
			{
				return null;
			} else if (mMaxNumberReached) {
				return mFoundDicomObjectList;
			}

			if (!release())
			{
				return null;
			}
			return mFoundDicomObjectList;
		} catch (IOException e) {
			// All four handlers behave the same way. They drop the partial results and rethrow as
			// unchecked, copying the original stack trace so logs point at the failing call; only
			// the original's text is kept, not the exception as a cause.
			mFoundDicomObjectList = null;
			RuntimeException logException = new RuntimeException(e.toString());
			logException.setStackTrace(e.getStackTrace());
			throw logException;
		} catch (IllegalValueException e) {
			mFoundDicomObjectList = null;
			RuntimeException logException = new RuntimeException(e.toString());
			logException.setStackTrace(e.getStackTrace());
			throw logException;
		} catch (DicomException e) {
			mFoundDicomObjectList = null;
			RuntimeException logException = new RuntimeException(e.toString());
			logException.setStackTrace(e.getStackTrace());
			throw logException;
		} catch (UnknownUIDException e) {
			mFoundDicomObjectList = null;
			RuntimeException logException = new RuntimeException(e.toString());
			logException.setStackTrace(e.getStackTrace());
			throw logException;
		}
	}

	private boolean exchangeFind(int messageId, DicomObject searchParams, int maxResults) throws DicomException, IllegalValueException, IOException, UnknownUIDException
	{
		// The message ID and abstract syntax set here are the values storeFindResponse later
		// compares each response against.
		DicomObject findRequest = DimseUtil.createFindRequest(new Integer(messageId), new Integer(4135), new Integer(1));

		mAssociation.sendInPresentationContext(mPresentationContextId, findRequest, searchParams);

		Integer responseStatus = null;
		// Each pass reads one command. A pending status, plain or with warning, carries a data set
		// that storeFindResponse reads, and its return value replaces responseStatus, so the loop
		// continues only while that value is pending.
		do
		{
			DicomObject findResponse = mAssociation.receiveCommand();
			responseStatus = new Integer(findResponse.getI(9));
			mDebug.print(mDebugKey, "Find response status = " + responseStatus.toString() + " [" + mStatusCodes.get(responseStatus) + "]");

			if (hasPendingSubOperations(responseStatus)) {
				responseStatus = new Integer(storeFindResponse(messageId, findResponse));
			}

			// Checked after every response, including the final one. With maxResults 2 and a
			// server holding two matches, the count reaches 2 on the second pending response, so
			// the search is aborted before the final status is read and still reports success.
			if (mFoundDicomObjectList.size() >= maxResults)
			{
				mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
				mMaxNumberReached = true;
				mDebug.print(mDebugKey, "Max number of search results " + maxResults + " has been reached. Aborting prematurely.");
				close();
				return true;
			}

		} while (hasPendingSubOperations(responseStatus) );

		// Any final value other than SUCCESS fails the search, including the -1 that
		// storeFindResponse returns on a mismatch.
		if (!SUCCESS.equals(responseStatus))
		{
			mErrorDetails = "Non succesful status in C-FIND RESPONSE: " + responseStatus.toString() + " [" + mStatusCodes.get(responseStatus) + "]. Aborting association.";
			mDebug.printError("" + mErrorDetails);
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return false;
		}

		mErrorDetails = "";

		return true;
	}

	private boolean hasPendingSubOperations(Integer responseStatus) 
	{
		return PENDING_SUB_OPERATIONS.equals(responseStatus) || PENDING_SUB_OPERATIONS_WITH_WARNING.equals(responseStatus);
	}


	/**
	 * Checks command type, SOP class and message ID in that order. Each mismatch aborts and
	 * returns -1, which is neither pending nor success, so the caller's loop ends. The data set is
	 * read from the stream only after all three checks pass.
	 */
	private int storeFindResponse(int messageId, DicomObject findResponse) throws IOException, IllegalValueException,
		DicomException, UnknownUIDException
	{
		mDebug.print(mDebugKey, "*************** C-FIND COMMAND RESPONSE ****************");
		mDebug.print(mDebugKey, "Received commandtype: " + DimseUtil.getCommandName(DimseUtil.getCommandType(findResponse)));

		if (DimseUtil.getCommandType(findResponse) != 32800)
		{
			mDebug.printError("No C-FIND RESPONSE command field : " + DimseUtil.getCommandType(findResponse) + ". Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		if (DimseUtil.getAffectedSOPClass(findResponse) != 4135)
		{
			mDebug.printError("Affected SOP Class UID in C-FIND RESPONSE wrong: expecting [4135], received ["
					+ DimseUtil.getAffectedSOPClass(findResponse) + "]. Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		if (DimseUtil.getMessageIDBeingRespondedTo(findResponse) != messageId)
		{
			mDebug.printError("Message ID in C-FIND RESPONSE wrong: expecting [" + messageId
					+ "], received [" + DimseUtil.getMessageIDBeingRespondedTo(findResponse) + "]. Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		DicomObject responseData = mAssociation.receiveData();

		mDebug.print(mDebugKey, "**************** RECEIVED FIND DATA ********************\n" + responseData.toString());

		mFoundDicomObjectList.add(responseData);

		// Returns the status value carried by the command, which tells exchangeFind whether more
		// responses follow.
		return findResponse.getI(9);
	}
}
