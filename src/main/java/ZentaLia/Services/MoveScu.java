/*
 * Asks a remote node to move matching studies to a destination AE and waits for the outcome.
 * moveStudies associates for mSopClass, exchangeMove sends one move request and reads response
 * commands until a non-pending status arrives, and storeMoveResponse checks each pending response
 * against the request. moveStudies catches the four checked library exceptions and, like
 * association or status failures, turns them into a false return with the reason in mErrorDetails,
 * timing the whole call through mDebug. mSubOperationCounter is reset by each exchange and is
 * readable through getNumberOfSubOperations.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.SOPClass;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Abort;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;
import java.util.UUID;

public class MoveScu extends Scu
{
	private static final String mDebugKey = "MoveScu";
	
	/**
	 * Abstract syntax used for the association, the request and the response check; two
	 * constructors default it to 4136.
	 */
	private int mSopClass;
	
	public MoveScu(String host, int port, String calledAe, String callingAe)
	{
		this(host, port, calledAe, callingAe, 4136);
	}

	public MoveScu(String host, int port, String calledAe, String callingAe, int sopClass)
	{
		super(host, port, calledAe, callingAe);
		
		mSopClass = sopClass;
	}

	public MoveScu(DicomConnectionParameters dicomConnectionParams)
	{
		super(dicomConnectionParams);
		
		mSopClass = 4136;
	}

	public boolean moveStudies(DicomObject moveParams, String destinationAe)
	{
		final String operationName = "C-MOVE operation";
		// The random suffix gives each call its own timer key, so overlapping calls that share a
		// Debug object do not mix their timers.
		final String timerKey = mDebugKey + "_moveStudies_" + UUID.randomUUID();
		mDebug.startTimer(timerKey, "Starting: " + operationName);
		
		// Starts true; each failing branch sets it false, and the finally block reads it to log
		// either Finished or Failed.
		boolean success = true;
		try
		{
			// The lookup runs before associate, so any exception it raises fails the call before a
			// connection is opened.
			String SOPClassName = SOPClass.getUIDEntry(mSopClass).getName();
			
			if (!associate(mSopClass)) {
				success = false;
			}
			else
			{
				mDebug.print(mDebugKey, "Association accepted for " + SOPClassName);
				if ( !exchangeMove( mMessageId, moveParams, destinationAe ) ) {
					success = false;
				}
				else
				{
					mDebug.print(mDebugKey, "Move accepted");
					if (release()) {
						mDebug.print(mDebugKey, "Successful release of association.");
						mErrorDetails = "";
						success = true;
					}
					else {
						success = false;
					}
				}
			}
		}
		catch (IOException e) {
			// All four handlers do the same thing: log the exception, store its text as the error
			// details, and report failure instead of rethrowing.
			mDebug.printException("C-MOVE failed", e);
			mErrorDetails = e.toString();
			success = false;
		}
		catch (IllegalValueException e) {
			mDebug.printException("C-MOVE failed", e);
			mErrorDetails = e.toString();
			success = false;
		}
		catch (DicomException e) {
			mDebug.printException("C-MOVE failed", e);
			mErrorDetails = e.toString();
			success = false;
		} 
		catch (UnknownUIDException e) {
			mDebug.printException("C-MOVE failed", e);
			mErrorDetails = e.toString();
			success = false;
		}
		finally
		{
			if (success)
		    {
		    	mDebug.printElapsedTime(timerKey, "Finished: " + operationName);
		    }
		    else
		    {
		    	mDebug.printElapsedTime(timerKey, "Failed: " + operationName);
		    }
		}
		return success;
	}

	private boolean exchangeMove(int messageId, DicomObject moveParams, String destinationAe) throws DicomException, IllegalValueException, IOException, UnknownUIDException
	{
		// The request, and the SOP class check in storeMoveResponse, use mSopClass, the same SOP
		// class as the association.
		DicomObject moveRequest = DimseUtil.createMoveRequest(messageId, mSopClass, 1, destinationAe);
		mAssociation.sendInPresentationContext(mPresentationContextId, moveRequest, moveParams);

		Integer responseStatus = null;
		// Reset for each exchange, it counts every received command including the final one, so
		// three pending responses followed by success give 4.
		mSubOperationCounter = 0;
		do
		{
			DicomObject moveResponse = mAssociation.receiveCommand();
			mSubOperationCounter++;

			responseStatus = moveResponse.getI(9);
			mDebug.print(mDebugKey, "Move response status = " + responseStatus.toString() + " [" + mStatusCodes.get(responseStatus) + "]");

			// Only PENDING_SUB_OPERATIONS keeps the loop going. Every other value ends it,
			// including a -1 returned by storeMoveResponse on a mismatch.
			if ( PENDING_SUB_OPERATIONS.equals( responseStatus)) {
				responseStatus = new Integer(storeMoveResponse(messageId, moveResponse));
			}
		} while ( PENDING_SUB_OPERATIONS.equals(responseStatus));
		
    
		if (!SUCCESS.equals(responseStatus)) {
			// For example, a status of 0xA701 gives "0xA701 [Out Of Resources - System failure]";
			// codes missing from mStatusCodes show null in the brackets.
			mErrorDetails = "Non successful status in C-MOVE RESPONSE: 0x" + Integer.toHexString(responseStatus.intValue()).toUpperCase() + " [" + mStatusCodes.get(responseStatus) + "]. Aborting association.";
			mDebug.printError(mErrorDetails);
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return false;
		}
		mErrorDetails = "";
		  
		mDebug.print(mDebugKey, "Successful move, " + mSubOperationCounter + " sub-operations completed.");
	
		return true;
	}

	/**
	 * Runs the same three checks as the find path, in the same order, with -1 on any mismatch. No
	 * data set follows a move response, so only the status is returned.
	 */
	private int storeMoveResponse(int messageId, DicomObject moveResponse) throws IOException, IllegalValueException,
		DicomException, UnknownUIDException
	{
		mDebug.print(mDebugKey, "*** C-MOVE SUB-OPERATION RESPONSE ***");
		mDebug.print(mDebugKey, "Received commandtype: " + DimseUtil.getCommandName(DimseUtil.getCommandType(moveResponse)));

		if (DimseUtil.getCommandType(moveResponse) != 32801)
		{
			mDebug.printError("No C-MOVE RESPONSE command field : " + DimseUtil.getCommandType(moveResponse) + ". Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		if (DimseUtil.getAffectedSOPClass(moveResponse) != mSopClass)
		{
			mDebug.printError("Affected SOP Class UID in C-MOVE RESPONSE wrong: expecting [" + mSopClass + "], received ["
					+ DimseUtil.getAffectedSOPClass(moveResponse) + "]. Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		if (DimseUtil.getMessageIDBeingRespondedTo(moveResponse) != messageId)
		{
			mDebug.printError("Message ID in C-MOVE RESPONSE wrong: expecting [" + messageId
					+ "], received [" + DimseUtil.getMessageIDBeingRespondedTo(moveResponse) + "]. Aborting association");
			mAssociation.sendAbort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED);
			return -1;
		}

		return moveResponse.getI(9);
	}

}
