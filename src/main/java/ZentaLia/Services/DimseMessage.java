/*
 * Pairs a DIMSE command set with its optional data set; the accessors read elements from one or
 * the other and still answer when the data set is missing.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomObject;

/**
 * A DIMSE message: its command set and, for messages that carry one, its data set.
 */
public class DimseMessage
{
	private final DicomObject mHeader;
	private final DicomObject mData;

	/**
	 * @param data null for a message without a data set
	 */
	public DimseMessage(DicomObject header, DicomObject data)
	{
		mHeader = header;
		mData = data;
	}

	public DicomObject getHeader()
	{
		return mHeader;
	}

	public DicomObject getData()
	{
		return mData;
	}

	/** The Affected SOP Instance UID (0000,1000) of the command set, or null. */
	public String getAffectedInstanceUid()
	{
		Object uid = mHeader.get_ge(0x0000, 0x1000);
		// Trimmed because DICOM pads values to even length, so a raw UID may end with a padding
		// character.
		return (uid == null) ? null : uid.toString().trim();
	}

	/** The number of values of the element in the data set; 0 without a data set. */
	public int getSize(int dname)
	{
		return (mData == null) ? 0 : mData.getSize(dname);
	}

	@Override
	public String toString()
	{
		return "DimseMessage[command: " + mHeader + (mData == null ? ", no data" : ", data: " + mData) + "]";
	}
}
