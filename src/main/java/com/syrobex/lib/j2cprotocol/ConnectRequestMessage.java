/*
 * Builds and parses the opening connect request, which carries a client id line, a client address
 * and a two-part version number. The client id line holds the id followed by newline-separated
 * parameters for user name, client name, session id and four capability flags. Because of that
 * layout, write, getLength and read must all agree on it. After read fills the fields,
 * updateAssociationOnInput checks the version pair against the association, and
 * createAnswerMessage yields the reply.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  This is the first message sent from client to server and it attempts to establish an
 *  association between the two.  A successful connection will yield a
 *  {@link ConnectReplyMessage}.
 *
 */
public class ConnectRequestMessage extends Message implements AnswerableMessage {

	/**
	 * Separates the client id from each appended parameter inside the single client id string;
	 * parseClientId splits on the same value.
	 */
	private static final String CLIENT_ID_LINE_SEPARATOR = "\n";

	private static final String USER_NAME_KEY = "Username";
	private static final String SESSION_ID_KEY = "SessionID";
	private static final String ACTIVE_IMAGE_KEY = "ActiveImagesOrdered";
	private static final String DICOM_OVERLAY_KEY = "DicomOverlaySupported";
	private static final String JPEG_KEY = "JpegSupported";
	private static final String GROWABLE_SERIES_KEY = "GrowableSeriesSupported";
	private static final String CLIENT_NAME_KEY = "ClientName";

	/**
	 * These serve both as initial field values and as the fallbacks passed to parseBoolean when a
	 * received client id line is read.
	 */
	private static final boolean ACTIVE_IMAGES_ORDERED_DEFAULT = false;
	private static final boolean DICOM_OVERLAY_SUPPORTED_DEFAULT = false;
	private static final boolean JPEG_SUPPORTED_DEFAULT = false;
	private static final boolean GROWABLE_SERIES_SUPPORTED_DEFAULT = false;

	private String mClientId = "";
	private String mClientAddress = "";
	/**
	 * These change only through read, since there is no setter, so a request built here and
	 * written without reading carries 0 and 1.
	 */
	private int mMajorVersion = 0;
	private int mMinorVersion = 1;
	private String mUsername = "";
	private String mSessionId = "";
	private boolean mActiveImagesOrdered = ACTIVE_IMAGES_ORDERED_DEFAULT;
	private boolean mDicomOverlaySupported = DICOM_OVERLAY_SUPPORTED_DEFAULT;
	private boolean mJpegSupported = JPEG_SUPPORTED_DEFAULT;
	private boolean mGrowableSeriesSupported = GROWABLE_SERIES_SUPPORTED_DEFAULT;
	private String mClientName = "";

	/**
	 * Creates an empty request.
	 */
	public ConnectRequestMessage() {
	}

	/**
	 * Unlike the empty constructor, which leaves every capability flag at its false default, this
	 * one turns all four flags on.
	 */
	public ConnectRequestMessage(String clientId, String clientName, String username, String sessionId, String clientAddress) {
		setClientId(clientId);
		setClientName(clientName);
		setUsername(username);
		setSessionId(sessionId);
		setClientAddress(clientAddress);
		setActiveImagesOrdered(true);
		setDicomOverlaySupported(true);
		setJpegSupported(true);
		setGrowableSeriesSupported(true);
	}

	public void setClientId(String clientId)
	{
		mClientId = clientId;
	}

	public String getClientId()
	{
		return mClientId;
	}

	public void setClientAddress(String clientAddress)
	{
		mClientAddress = clientAddress;
	}

	public void setUsername(String username)
	{
		mUsername = username;
	}

	public void setClientName(String clientName)
	{
		mClientName = clientName;
	}

	public void setSessionId(String sessionId)
	{
		mSessionId = sessionId;
	}

	public String getClientAddress()
	{
		return mClientAddress;
	}

	public int getMajorVersionNumber()
	{
		return mMajorVersion;
	}

	public int getMinorVersionNumber()
	{
		return mMinorVersion;
	}

	public String getUsername()
	{
		return mUsername;
	}

	public String getClientName()
	{
		return mClientName;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	@Override
	public final void updateAssociationOnInput(Association association) throws J2cProtocolException {
		// Uses the version pair taken from the stream by read, so it only means something after
		// read has run.
		association.checkVersionCompatibility(getMajorVersionNumber(), getMinorVersionNumber());
	}

	@Override
	public Message createAnswerMessage(Association association) throws J2cProtocolException {
		return new ConnectReplyMessage(20480);
	}

	/**
	 * The order must mirror write: client id line, then address, then major and minor as 2-byte
	 * shorts.
	 */
	@Override
	public void read(DataInputStream input) throws IOException, J2cProtocolException {
		parseClientId(readString(input));
		setClientAddress(readString(input));
		mMajorVersion = input.readShort();
		mMinorVersion = input.readShort();
	}

	private void parseClientId(String clientIdLine) {
		// Split drops trailing empty strings, so a line made only of separators, such as "\n\n",
		// gives no parts and leaves every field unchanged. An empty line instead yields one empty
		// part and sets an empty client id.
		String[] parts = clientIdLine.split(CLIENT_ID_LINE_SEPARATOR);
		if (parts.length < 1) {
			return;
		}
		setClientId(parts[0]);

		// The whole split array, including the id in parts[0], is handed to the parameter parser.
		Map<String, String> parameters = MessageUtilities.parseParameterMap(Arrays.asList(parts));
		// Text fields change only when their key is present, so earlier values survive a missing
		// key; the flags below are always reassigned, with their defaults as fallback.
		if (parameters.containsKey(USER_NAME_KEY)) {
			setUsername(parameters.get(USER_NAME_KEY));
		}
		if (parameters.containsKey(CLIENT_NAME_KEY)) {
			setClientName(parameters.get(CLIENT_NAME_KEY));
		}
		if (parameters.containsKey(SESSION_ID_KEY)) {
			setSessionId(parameters.get(SESSION_ID_KEY));
		}

		setActiveImagesOrdered(MessageUtilities.parseBoolean(parameters.get(ACTIVE_IMAGE_KEY), ACTIVE_IMAGES_ORDERED_DEFAULT));
		setDicomOverlaySupported(MessageUtilities.parseBoolean(parameters.get(DICOM_OVERLAY_KEY), DICOM_OVERLAY_SUPPORTED_DEFAULT));
		setJpegSupported(MessageUtilities.parseBoolean(parameters.get(JPEG_KEY), JPEG_SUPPORTED_DEFAULT));
		setGrowableSeriesSupported(MessageUtilities.parseBoolean(parameters.get(GROWABLE_SERIES_KEY), GROWABLE_SERIES_SUPPORTED_DEFAULT));
	}

	@Override
	public void write(DataOutputStream output) throws IOException, J2cProtocolException {
		// getLength rebuilds this string separately, so fields must not change between measuring
		// and writing or the two will disagree.
		writeString(output, getClientIdString());
		writeString(output, getClientAddress());
		output.writeShort(mMajorVersion);
		output.writeShort(mMinorVersion);
	}

	private String getClientIdString() {
		// For an id "ws1" the result is "ws1" followed by "\n" and each formatted parameter in
		// insertion order, Username first and GrowableSeriesSupported last.
		StringBuffer result = new StringBuffer();
		result.append(getClientId());

		for (String parameter : MessageUtilities.formatParameterMap(getClientParameters())) {
			result.append(CLIENT_ID_LINE_SEPARATOR + parameter);
		}
		return result.toString();
	}

	/**
	 * Being protected, an override changes both what write sends and what getLength measures,
	 * since both go through getClientIdString.
	 */
	protected Map<String, String> getClientParameters() {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put(USER_NAME_KEY, getUsername());
		parameters.put(CLIENT_NAME_KEY, getClientName());
		parameters.put(SESSION_ID_KEY, getSessionId());
		parameters.put(ACTIVE_IMAGE_KEY, Boolean.toString(areActiveImagesOrdered()));
		parameters.put(DICOM_OVERLAY_KEY, Boolean.toString(isDicomOverlaySupported()));
		parameters.put(JPEG_KEY, Boolean.toString(isJpegSupported()));
		parameters.put(GROWABLE_SERIES_KEY, Boolean.toString(isGrowableSeriesSupported()));
		return parameters;
	}

	@Override
	public int getLength() {
		// Matches write term for term, and the two shorts add 4 bytes.
		return writeStringLength(getClientIdString()) +
				writeStringLength(getClientAddress()) +
				(2 * 2);  //two 2-byte version numbers
	}

	@Override
	public int getCode() {
		return 28951;
	}

	@Override
	public void validateMessage(State currentState) throws J2cProtocolException {
		// Checks the request against ESTABLISHING_CONNECTION as the expected state.
		validateMessage(currentState, State.ESTABLISHING_CONNECTION);
	}

	public boolean areActiveImagesOrdered()
	{
		return mActiveImagesOrdered;
	}

	void setActiveImagesOrdered(boolean activeImagesOrdered)
	{
		mActiveImagesOrdered = activeImagesOrdered;
	}

	public boolean isDicomOverlaySupported()
	{
		return mDicomOverlaySupported;
	}

	void setDicomOverlaySupported(boolean dicomOverlaySupported)
	{
		mDicomOverlaySupported = dicomOverlaySupported;
	}

	public boolean isJpegSupported()
	{
		return mJpegSupported;
	}

	void setJpegSupported(boolean jpegSupported)
	{
		mJpegSupported = jpegSupported;
	}

	public boolean isGrowableSeriesSupported()
	{
		return mGrowableSeriesSupported;
	}

	void setGrowableSeriesSupported(boolean growableSeriesSupported)
	{
		mGrowableSeriesSupported = growableSeriesSupported;
	}
}
