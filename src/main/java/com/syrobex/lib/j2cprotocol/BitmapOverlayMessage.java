package com.syrobex.lib.j2cprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>This message is used to send a byte blob containing a compressed overlay bitmap for an image.</p>
 *
 */
public class BitmapOverlayMessage extends Message {

	private static final String SOP_INSTANCE_UID_KEY = "SopInstanceUid";
	private static final String OVERLAY_NUMBER_KEY = "OverlayNumber";

	private String mSopInstanceUid = "";
	private int mOverlayNumber = -1;
	private byte[] mCompressedBitmap = new byte[0];
	/**
	 * -1 until computed. read and write set it from the parameter strings actually sent or
	 * received.
	 */
	private int mParameterStringLength = -1;

	/**
	 * Creates an empty message.
	 */
	public BitmapOverlayMessage() {
	}

	public BitmapOverlayMessage(String sopInstanceUid, int overlayNumber, byte[] bitmap) {
		mSopInstanceUid = sopInstanceUid;
		mOverlayNumber = overlayNumber;
		mCompressedBitmap = bitmap;
	}

	@Override
	public int getCode() {
		return 18;
	}

	@Override
	public int getLength() {
		// Parameter strings plus terminator, plus 4, plus bitmap bytes. For example, a 1000-byte
		// bitmap adds 1004 bytes on top of the parameter strings.
		if (mParameterStringLength < 0) {
			mParameterStringLength = computeParameterStringLength(MessageUtilities.formatParameterMap(getParameters()));
		}
		//
		// don't forget the 4 bytes used to indicate the array length.
		return mParameterStringLength + 4 + mCompressedBitmap.length;
	}

	private static int computeParameterStringLength(List<String> parameters)
	{
		int length = 0;
		for (String parameterText : parameters) {
			length += writeStringLength(parameterText);
		}
		// plus the empty string ending the parameter list
		return length + 2;
	}

	@Override
	public void read(DataInputStream input) throws IOException, J2cProtocolException {
		readParameters(input);

		//
		// now read the image data.
		int length = input.readInt();
		// Rejected before any allocation; 0 gives an empty bitmap.
		if (length < 0) {
			throw new J2cProtocolException("Invalid bitmap length " + length + " in BitmapOverlayMessage");
		}
		mCompressedBitmap = readBytes(input, length);
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as the data arrives.
	 */
	private static byte[] readBytes(DataInputStream input, int length) throws IOException
	{
		// The first allocation is capped at 8192 bytes, so a huge declared length costs memory
		// only as bytes arrive. A short stream makes readFully throw EOFException.
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int count = Math.min(remaining, chunk.length);
			input.readFully(chunk, 0, count);
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	/**
	 * Read and process the list of parameters.
	 *
	 * @param input              the source of the data being read.
	 * @throws IOException       if there is network trouble.
	 * @throws J2cProtocolException if there is a message format problem.
	 */
	private void readParameters(DataInputStream input) throws IOException, J2cProtocolException
	{
		//
		// read the parameter list string which has a bunch of name/value pairs.
		List<String> parameters = new ArrayList<>();
		// The first empty string ends the list, so a parameter can never be empty.
		while (true) {
			String thisString = readString(input);

			if (thisString.isEmpty()) {
				break;
			}
			parameters.add(thisString);
		}

		//
		// process the parameter list.
		Map<String, String> parts = MessageUtilities.parseParameterMap(parameters);
		// Must run before parseInteger, so a missing key becomes a J2cProtocolException.
		validateParameters(parts);
		setSopInstanceUid(parts.get(SOP_INSTANCE_UID_KEY));
		setOverlayNumber(MessageUtilities.parseInteger(parts.get(OVERLAY_NUMBER_KEY)));
		// Measured from the strings as received, so getLength matches what was read.
		mParameterStringLength = computeParameterStringLength(parameters);
	}

	private void validateParameters(Map<String, String> parameters) throws J2cProtocolException
	{
		if (parameters.get(SOP_INSTANCE_UID_KEY) == null || parameters.get(OVERLAY_NUMBER_KEY) == null) {
			throw new J2cProtocolException("Sop instance Uid or overlay number missing from BitmapOverlayMessage");
		}
	}

	@Override
	public void write(DataOutputStream output) throws IOException, J2cProtocolException {
		writeParameters(output);

		//
		// now write the image data.
		output.writeInt(mCompressedBitmap.length);
		output.write(mCompressedBitmap, 0, mCompressedBitmap.length);
	}

	/**
	 * Write the message's parameters to the output stream just as they were read.
	 *
	 * @param output          the destination for the data being written.
	 * @throws IOException    if there is network trouble.
	 * @throws J2cProtocolException  if there is a message format problem.
	 */
	private void writeParameters(DataOutputStream output) throws IOException, J2cProtocolException
	{
		//
		// write the parameter list.
		List<String> parameters = MessageUtilities.formatParameterMap(getParameters());
		for (String value : parameters) {
			writeString(output, value);
		}
		// Terminator that readParameters stops on.
		writeString(output, "");
		mParameterStringLength = computeParameterStringLength(parameters);
	}

	/**
	 * Get the set of parameters to send during write.
	 *
	 */
	private Map<String, String> getParameters()
	{
		// Insertion order fixes the wire order: UID first, then overlay number.
		Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put(SOP_INSTANCE_UID_KEY, getSopInstanceUid());
		parameters.put(OVERLAY_NUMBER_KEY, Integer.toString(getOverlayNumber()));
		return parameters;
	}

	public String getSopInstanceUid()
	{
		return mSopInstanceUid;
	}

	public void setSopInstanceUid(String sopInstanceUid)
	{
		mSopInstanceUid = sopInstanceUid;
		mParameterStringLength = -1;
	}

	public int getOverlayNumber()
	{
		return mOverlayNumber;
	}

	public void setOverlayNumber(int overlayNumber)
	{
		mOverlayNumber = overlayNumber;
		mParameterStringLength = -1;
	}

	public byte[] getCompressedBitmap()
	{
		return mCompressedBitmap;
	}

	public void setCompressedBitmap(byte[] compressedBitmap)
	{
		mCompressedBitmap = compressedBitmap;
	}
}
