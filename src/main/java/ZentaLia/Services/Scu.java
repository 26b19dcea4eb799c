/*
 * Holds the connection and association lifecycle shared by the query and move clients. associate
 * opens the socket, proposes one presentation context for a given abstract syntax and records the
 * accepted context ID; subclasses then send on mAssociation, and release or close ends the
 * connection. Each instance owns one socket created in the constructor. close sets that private
 * field to null and only this class assigns it, so after the first connection ends, associate
 * resolves the host and then returns false. Status codes and their text live in a static table
 * used for log and error messages.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Abort;
import com.archimed.dicom.network.Acknowledge;
import com.archimed.dicom.network.Association;
import com.archimed.dicom.network.Reject;
import com.archimed.dicom.network.Request;
import com.archimed.dicom.network.Response;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.Debug;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Scu implements Cancellable
{
	private static final String mDebugKey = "Scu";

	/**
	 * DATASET_TYPE_NO_DATA and PENDING_SUB_OPERATIONS_WITH_WARNING have no entry in mStatusCodes,
	 * so looking either of them up gives null.
	 */
	protected static final Integer DATASET_TYPE_NO_DATA =           new Integer(0x0101);
	protected static final Integer OUT_OF_RESOURCES_SYSTEM_FAILURE = new Integer(0xA701);
	protected static final Integer OUT_OF_RESOURCES_SUB_OPERATION = new Integer(0xA702);
	protected static final Integer SEARCH_IDENTIFIER_NOT_MATCH =    new Integer(0xA900);
	protected static final Integer UNABLE_TO_PROCESS_REQUEST_0 =    new Integer(0xC000);
	protected static final Integer UNABLE_TO_REQUEST_REQUEST_1 =    new Integer(0xC001);
	protected static final Integer CANCEL_REQUEST =                 new Integer(0xFE00);
	protected static final Integer SUB_OPERATIONS_COMPLETE_WITH_FAIL = new Integer(0xB000);
	protected static final Integer SUCCESS =                        new Integer(0x0000);
	protected static final Integer PENDING_SUB_OPERATIONS =         new Integer(0xFF00);
	protected static final Integer PENDING_SUB_OPERATIONS_WITH_WARNING = new Integer(0xFF01);
	
	/**
	 * These static fields are shared by every instance of every subclass, so all requests use the
	 * same message ID, and changing a value affects all clients.
	 */
	protected static int mMessageId = 88;
	protected static int mMaxPdu = 0;
	protected static int mPreferredTransferSyntax = 8193;
	/**
	 * The array is filled once from mPreferredTransferSyntax when the class loads. Reassigning
	 * mPreferredTransferSyntax later changes which syntax getPresentationContextId prefers, but
	 * not the syntax that is proposed.
	 */
	protected static int[] mTransferSyntaxArray = {mPreferredTransferSyntax};

	/**
	 * Empty after a successful step, and set to a reason by a failing one; callers read it through
	 * getErrorDetails.
	 */
	protected String mErrorDetails = "";
	
	protected String mHost;
	protected int mPort;
	protected String mCalledAe;
	protected String mCallingAe;

	/**
	 * Set by associate and used by subclasses for every send, so it is meaningful only after
	 * associate has returned true.
	 */
	protected int mPresentationContextId;

	protected Association mAssociation;
	protected Request mRequest;

	protected Debug mDebug = new Debug();

	protected int mSubOperationCounter = 0;

	/**
	 * Volatile because cancel may run on a different thread from the one using the socket. Methods
	 * copy the field into a local before the null check, so a concurrent close that nulls the
	 * field cannot change the reference in use.
	 */
	private volatile Socket mSocket = null;

	/**
	 * Passed as milliseconds to Socket.connect, where 0 means no limit.
	 */
	private int mConnectionTimeout = 0;
	/**
	 * Converted to milliseconds for setSoTimeout, so 30 gives 30000 ms; 0 lets reads block without
	 * limit.
	 */
	private int mReadTimeoutSeconds = 0;
	protected static Hashtable<Integer, String> mStatusCodes = new Hashtable<Integer, String>();
	static
	{
		mStatusCodes.put(OUT_OF_RESOURCES_SYSTEM_FAILURE, "Out Of Resources - System failure");
		mStatusCodes.put(OUT_OF_RESOURCES_SUB_OPERATION, "Out Of Resources - Sub-operation Cannot be performed");
		mStatusCodes.put(SEARCH_IDENTIFIER_NOT_MATCH, "Search Identifier does not match SOP class");
		mStatusCodes.put(UNABLE_TO_PROCESS_REQUEST_0, "Unable to process request - Data set cannot be parsed into elements");
		mStatusCodes.put(UNABLE_TO_REQUEST_REQUEST_1, "Unable to process request");
		mStatusCodes.put(CANCEL_REQUEST, "Matching terminated due to Cancel Request");
		mStatusCodes.put(SUB_OPERATIONS_COMPLETE_WITH_FAIL, "Sub-operations complete with one or more failures");
		mStatusCodes.put(SUCCESS, "Success");
		mStatusCodes.put(PENDING_SUB_OPERATIONS, "Pending sub-operations");
	}

	public Scu(DicomConnectionParameters dicomConnectionParams)
	{
		this(dicomConnectionParams.getHost(), dicomConnectionParams.getPort(), dicomConnectionParams.getCalledAe(), dicomConnectionParams.getCallingAe());
	}

	public Scu(String host, int port, String calledAe, String callingAe)
	{
		mHost = host;
		mPort = port;
		mCalledAe = calledAe;
		mCallingAe = callingAe;

		mSocket = new Socket();
	}

	/**
	 * The log line includes the read timeout, so that timeout must be set before setDebug for the
	 * logged value to match.
	 */
	public void setDebug(Debug debug)
	{
		mDebug = debug;
		mDebug.print(mDebugKey, "Scu initialized with Host = " + mHost + ", Port = " + mPort + ", CalledAe = " + mCalledAe + ", CallingAe = " + mCallingAe + ", ReadTimeoutSeconds = " + mReadTimeoutSeconds);
	}
	
	public String getErrorDetails()
	{
		return mErrorDetails;
	}
	
	public int getNumberOfSubOperations()
	{
		return mSubOperationCounter;
	}

	protected boolean associate(int abstractSyntax) throws IOException, IllegalValueException, UnknownUIDException
	{
		InetAddress address = InetAddress.getByName(this.mHost);
		InetSocketAddress socketAddress = new InetSocketAddress(address, mPort);

		Socket mySocket = mSocket;

		if (mySocket==null)
		{
			return false;
		}

		mySocket.setSoTimeout(mReadTimeoutSeconds * 1000);
		mySocket.connect(socketAddress, this.mConnectionTimeout);
		
		mAssociation = new Association(mySocket.getInputStream(), mySocket.getOutputStream());
		mAssociation.setImplementationVersionName("IMS4-17-1-P395");
		mAssociation.setImplementationClassUID("1.2.840.114202.5.3.1");
		
		mRequest = new Request();
		mRequest.setCalledTitle(mCalledAe);
		mRequest.setCallingTitle(mCallingAe);
		mRequest.setMaxPduSize(mMaxPdu);
		// Exactly one presentation context is proposed, carrying the single transfer syntax in
		// mTransferSyntaxArray.
		mRequest.addPresentationContext(abstractSyntax, mTransferSyntaxArray);

		mDebug.print(mDebugKey, mRequest.toString());

		mAssociation.sendAssociateRequest(mRequest);

		Response response = null;
		try
		{
			response = mAssociation.receiveAssociateResponse();
			if (response instanceof Acknowledge)
			{
				Acknowledge acknowledge = (Acknowledge)response;
				mDebug.print(mDebugKey, "Association accepted: " + acknowledge.toString());

				// Both helpers read mRequest, so they must run here, before the finally block
				// clears it. If no context was accepted, the list is empty and get(0) in
				// getPresentationContextId throws IndexOutOfBoundsException, which propagates out
				// of associate.
				List<Integer> usablePresentationContextIndices = getUsablePresentationContextIndices(acknowledge, abstractSyntax);

				mPresentationContextId = getPresentationContextId(usablePresentationContextIndices, acknowledge);
				mDebug.print(mDebugKey, "Using mPresentationContextId = " + mPresentationContextId);
				mErrorDetails = "";
				return true;
			}
			else if (response instanceof Reject)
			{
				mErrorDetails = "Association rejected: " + response.toString();
				mDebug.printError(mErrorDetails);
				return false;
			}
			else if (response instanceof Abort)
			{
				mErrorDetails = "Association aborted: " + response.toString();
				mDebug.printError(mErrorDetails);
				return false;
			}
			else
			{
				mErrorDetails = "Unknown association type: " + response.toString();
				mDebug.printError(mErrorDetails);
				return false;
			}

		}
		finally
		{
			// Runs on every path, including exceptions, so mRequest is null once associate
			// finishes.
			response = null;
			mRequest = null;
		}
	}

	/**
	 * Falls back to the request's ID for the first usable index. It then returns the first
	 * acknowledged context whose ID matches a usable index and whose transfer syntax is the
	 * preferred one. For example, with usable indices [0] and request ID 1, an acknowledged
	 * context with ID 1 and the preferred syntax yields 1.
	 */
	protected int getPresentationContextId(List<Integer> usablePresentationContextIndices, Acknowledge acknowledge)
	{
		int presentationContextId = mRequest.getID(usablePresentationContextIndices.get(0).intValue());
		for (int j = 0; j < usablePresentationContextIndices.size(); j++)
		{
			for (int i = 0; i < acknowledge.getPresentationContexts(); i++)
			{
				if ((acknowledge.getID(i) == mRequest.getID(usablePresentationContextIndices.get(j).intValue()))
						&& (acknowledge.getTransferSyntax(i).getConstant() == mPreferredTransferSyntax))
				{
					presentationContextId = acknowledge.getID(i);					 
					return presentationContextId;
				}
			}
		}
		return presentationContextId;
	}

	/**
	 * Returns positions in the request, not context IDs: each proposed context with this abstract
	 * syntax whose ID appears in the acknowledgment with result 0. A position is added once for
	 * every matching acknowledgment entry.
	 */
	protected List<Integer> getUsablePresentationContextIndices(Acknowledge acknowledge, int sopClass) {
		List<Integer> usablePresentationContexts = new ArrayList<Integer>();
		for (int j = 0; j < mRequest.getPresentationContexts(); j++) {
			if (mRequest.getAbstractSyntax(j).getConstant() == sopClass) {
				for (int i = 0; i < acknowledge.getPresentationContexts(); i++) {
					if ((mRequest.getID(j) == acknowledge.getID(i)) && (acknowledge.getResult(i) == 0)) {
						usablePresentationContexts.add(new Integer(j));
					}
				}
			}
		}
		return usablePresentationContexts;
	}

	/**
	 * Any exception from closing is swallowed, and the field is nulled even if the close failed.
	 */
	protected void close() {
		
		try {
			Socket mySocket = mSocket;
			if (mySocket!=null) {
				mySocket.close();
			}
		}
		catch (Exception e) {
			// Do nothing
		}
		mSocket = null;
	}
	
	/**
	 * Sends a graceful release only if an association exists, then closes the socket in every
	 * case. It returns true whenever it completes, so problems reach callers only as thrown
	 * exceptions.
	 */
	protected boolean release() throws IOException, IllegalValueException
	{
		try {
			
			if (mAssociation!=null) {
			
				mDebug.print(mDebugKey, "Sending release request");
				mAssociation.sendReleaseRequest();
				mAssociation.receiveReleaseResponse();
				mDebug.print(mDebugKey, "Received release response");
				mAssociation = null;
			}
		}
		finally {
			
			close();
		}
		
		mErrorDetails = "";

		return true;
	}

	/**
	 * Never returns normally. A DicomException is rethrown unchanged; any other exception is
	 * wrapped, keeping its message and setting it as the cause.
	 */
	public static void throwDicomException( Exception e ) throws DicomException {
		if (e instanceof DicomException) {
			throw (DicomException)e;
		}
		else {
			DicomException ex = new DicomException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Closing the socket makes a read blocked on it in another thread fail with an IOException.
	 * findPatients turns that into a RuntimeException, while moveStudies turns it into a false
	 * return.
	 */
	@Override
	public void cancel() {
		close();		
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + ": Host = " + mHost + ", Port = " + mPort + ", CalledAe = " + mCalledAe + ", CallingAe = " + mCallingAe;
	}

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	public void setConnectionTimeout(int mConnectionTimeout) {
		this.mConnectionTimeout = mConnectionTimeout;
	}

	public int getReadTimeoutSeconds() {
		return mReadTimeoutSeconds;
	}

	public void setReadTimeoutSeconds(int readTimeoutSeconds) {
		this.mReadTimeoutSeconds = readTimeoutSeconds;
	}


}
