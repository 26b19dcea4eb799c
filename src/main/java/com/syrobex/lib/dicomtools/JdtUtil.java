/*
 * Collects static helpers around a DICOM toolkit's DicomObject. They read objects from files with
 * or without pixel data, write them with a chosen transfer syntax, estimate their encoded size,
 * classify transfer syntax constants, and look up sequence items, SOP instance UIDs and dictionary
 * entries. Both file readers wrap the file in a buffered stream that is closed in a finally block,
 * and both pass their result through removeNonConformingFileMetaInfo. When pixel data is to be
 * skipped, a SkipAllTagReadListener is attached on the pixel data tag before reading. Size
 * estimation writes the object into memory through writeDicomObject and then adds a computed pixel
 * data length.
 */
package com.syrobex.lib.dicomtools;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.OffsetInputStream;
import com.archimed.dicom.TagValue;
import com.archimed.dicom.TransferSyntax;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class JdtUtil
{
	public static List<DicomObject> sequenceItems(DicomObject dicomObject, int sequenceTag) throws DicomException
	{
		// A negative count yields an empty list; otherwise each item is fetched by index, so the
		// list order follows the sequence.
		int nItems = sequenceItemCount(dicomObject, sequenceTag);
		if (nItems < 0) {
			return Collections.emptyList();
		}
		
		List<DicomObject> items = new ArrayList<>(nItems);
		for (int i = 0; i < nItems; ++i) {
			items.add((DicomObject) dicomObject.get(sequenceTag, i));
		}
		return items;
	}

	public static DicomObject sequenceItem(DicomObject dicomObject, int sequenceTag, int itemNumber)
	throws DicomException
	{
		// Builds the whole item list on every call. An index past the end gives null, while a
		// negative index reaches List.get and throws IndexOutOfBoundsException.
		List<DicomObject> items = sequenceItems(dicomObject, sequenceTag);
		if (itemNumber >= items.size()) {
			return null;
		}
		return items.get(itemNumber);
	}

	public static int sequenceItemCount(DicomObject dicomObject, int sequenceTag) throws DicomException
	{
		// Tags that the dictionary does not type as SQ are rejected before the object is asked for
		// the element's size.
		int type = DDict.getTypeCode(sequenceTag);
		// 10 is the type code of SQ
		if (type != 10) {
			throw new DicomException(sequenceTag, "Data element not of type SQ");
		}

		return dicomObject.getSize(sequenceTag);
	}

	public static DicomObject readDicomObject(File file) throws IOException, DicomException 
	{
		return readDicomObject(file, true);
	}

	public static DicomObject readDicomObject(File file, boolean keepPixels) throws IOException, DicomException
	{
		InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		try {
			DicomReader dicomReader = new DicomReader();
			// With keepPixels false, the listener is attached before reading, so pixel data is
			// skipped rather than loaded.
			if (!keepPixels) {
				addSkipAllTagReadListener(file, dicomReader);
			}

			DicomObject dicomObject = dicomReader.read(inputStream);
			removeNonConformingFileMetaInfo(dicomObject);

			return dicomObject;
		} finally {
			inputStream.close();
		}
	}

	public static DicomObjectItem getDicomObjectWithoutPixelData(File file) throws IOException, DicomException
	{
		InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		try {
			DicomReader dicomReader = new DicomReader();
			SkipAllTagReadListener tagReadListener = addSkipAllTagReadListener(file, dicomReader);

			DicomObject dicomObject = dicomReader.read(inputStream);
			removeNonConformingFileMetaInfo(dicomObject);

			// DicomObjectItem with the difference (file bytes - skipped bytes)
			long lengthWithoutPixelData = file.length() - tagReadListener.getSkippedBytes();
			// The listener's foundPixelData value becomes the pixel data offset, and the negated
			// isSkippedTagDataOnly becomes skippedMoreThanPixelData. Example: a 1,000,000 byte
			// file with 900,000 skipped bytes gives a length of 100,000.
			return new DicomObjectItem(dicomObject, tagReadListener.foundPixelData(), lengthWithoutPixelData,
				!tagReadListener.isSkippedTagDataOnly());
		} finally {
			inputStream.close();
		}
	}

	public static void removeNonConformingFileMetaInfo(DicomObject dicomObject) {
		DicomObject fileMetaInformation = dicomObject.getFileMetaInformation();
		// Group 2 is removed only when getFileMetaInformation() returns null; an object that has
		// file meta information keeps it untouched.
		if (fileMetaInformation != null) {
			return;
		}
		dicomObject.removeGroup(2);
	}

	private static SkipAllTagReadListener addSkipAllTagReadListener(File file, DicomReader dicomReader)
	{
		SkipAllTagReadListener tagReadListener = new SkipAllTagReadListener(file);
		// 1184 is the pixel data tag
		dicomReader.addTagReadListener(tagReadListener, 1184);
		return tagReadListener;
	}

	public static final long skipBytes(InputStream stream, long bytesToSkip) throws IOException
	{
		// A negative count returns 0 here, so the skip-to-end mode of skipBytesInternal is never
		// reached through this method.
		if (bytesToSkip < 0) {
			return 0;
		}

		return skipBytesInternal(stream, bytesToSkip);
	}

	static long getInputStreamOffset(InputStream stream)
	{
		// -1 means the offset is unknown because the stream does not track one.
		if (stream instanceof OffsetInputStream) {
			return ((OffsetInputStream) stream).getOffset();
		}
		return -1;
	}

	static final long skipBytesInternal(InputStream stream, long bytesToSkip) throws IOException
	{
		long skipped = 0;
		// A negative count means skip to the end, re-reading available() after every pass until it
		// reports 0.
		boolean skipToEnd = (bytesToSkip < 0);
		if (skipToEnd) {
			bytesToSkip = stream.available();
		}

		while (skipToEnd ? bytesToSkip > 0 : skipped < bytesToSkip) {
			long skippedFromSourceStream = stream.skip(bytesToSkip - skipped);
			// When skip makes no progress, one byte is read to tell end of stream from a stalled
			// skip. Example: asking for 10 bytes from a stream whose skip returns 0 reads and
			// counts 1 byte, then asks for the remaining 9.
			if (skippedFromSourceStream == 0) {
				if (stream.read() == -1) {
					// Reached end of stream.
					break;
				}
				skipped += 1;
			} else {
				skipped += skippedFromSourceStream;
			}

			if (skipToEnd) {
				bytesToSkip = stream.available();
			}
		}
		return skipped;
	}

	public static void writeDicomObject(OutputStream outputStream, DicomObject dicomObject,
		int transferSyntaxUID, String implementationClassUID) throws DicomException, IOException
	{
		// Changes the caller's object: it gains basic file meta information if it had none, and
		// existing file meta information gets its transfer syntax entry overwritten.
		DicomObject fmi = dicomObject.getFileMetaInformation();

		// Using UID from transfer syntax constant as we always write with the transfer
		// syntax provided.
		String transferSyntaxUIDString = getUid(transferSyntaxUID);
		if (fmi == null) {
			// Create basic file meta information
			FileMetaInformation.setFileMetaInformation(dicomObject, transferSyntaxUIDString, implementationClassUID);
		} else {
			// Just set the transfer syntax
			fmi.set(31, transferSyntaxUIDString);
		}

		// We always end up writing file meta information, with the specified transfer
		// syntax and writePixelData as specified.
		dicomObject.write(outputStream, true, transferSyntaxUID, true, false);
	}

	public static String getUid(int tag) throws DicomException
	{
		// Lookup failures surface as a DicomException naming the tag number.
		try {
			return UID.getUIDEntry(tag).getValue();
		} catch (IllegalValueException e) {
			throw new DicomException("No UIDEntry for tag " + tag);
		}
	}

	public static long getDicomObjectSizeInBytes(DicomObject dicomObject, int transferSyntaxUID) 
	throws IOException, DicomException 
	{
		// gets the size of the header (and metafile info if there is any)
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Writing to memory also sets file meta information on dicomObject, as writeDicomObject
		// does, using a fixed implementation class UID.
		writeDicomObject(baos, dicomObject, transferSyntaxUID, "1.2.840.114202.5.2");
		long size = baos.size();

		// estimates the size of the uncompressed pixel data
		boolean isImplicitVR = (transferSyntaxUID == 8193);
		long pixelDataHeaderSize = 0;
		long pixelDataLengthInBytes = 0;
		long height = dicomObject.getI(466);
		long width = dicomObject.getI(467);
		long numberOfFrames = dicomObject.getI(464);
		long numberOfSamples = dicomObject.getI(461);
		long bitsPerSample = dicomObject.getI(475);

		// The code treats Integer.MAX_VALUE from getI as an absent value. Missing frame and sample
		// counts default to 1, while a missing height, width or bit count leaves the pixel
		// estimate and its header at 0.
		if (numberOfFrames == Integer.MAX_VALUE) {
			numberOfFrames = 1;
		}
		if (numberOfSamples == Integer.MAX_VALUE) {
			numberOfSamples = 1;
		}

		if ((height != Integer.MAX_VALUE) && (width != Integer.MAX_VALUE) && (bitsPerSample != Integer.MAX_VALUE)) {
			// Example: 512 x 512, one frame, one sample at 16 bits gives 524288 bytes. 3 x 3 at 8
			// bits gives 9, which the next step rounds up to 10, since DICOM values have even
			// length.
			pixelDataLengthInBytes += (height * width * numberOfFrames * numberOfSamples) * bitsPerSample / 8;			
			if (pixelDataLengthInBytes % 2 == 1) { // odd
				++pixelDataLengthInBytes;
			}
			// The header counts 8 bytes for the implicit VR constant and 12 for any other transfer
			// syntax.
			pixelDataHeaderSize = getPixelDataHeaderLength(isImplicitVR);
		}
		return size + pixelDataLengthInBytes + pixelDataHeaderSize;		
	}

	/*
	 * @return number of bytes used for the pixel data header in DICOM  
	 */
	public static int getPixelDataHeaderLength(boolean isImplicitVR)
	{
		if (isImplicitVR) {
			return 8; 
		} else {
			return 12;
		}
	}

	public static String tagToString(int tag) {
		// Group and element are printed in lowercase hex without padding, for example [7,a1].
		return "[" + Integer.toHexString(DDict.getGroup(tag)) +
		"," + Integer.toHexString(DDict.getElement(tag)) + "]";
	}

	public static int getTransferSyntax(DicomObject dicomObject) {
		// Every exception, including a failed lookup of an unknown UID, is swallowed here and the
		// implicit VR constant is returned.
		try {
			return getTransferSyntaxMayThrow(dicomObject);
		} catch (Exception e) {
			// Falls back to Implicit VR Little Endian.
			return 8193; 
		}
	}

	public static int getTransferSyntaxMayThrow(DicomObject dclmObject) throws DicomException, UnknownUIDException {
		DicomObject metaInfo = dclmObject.getFileMetaInformation();
		String transferSyntax = null;
		if (metaInfo != null)
			transferSyntax = metaInfo.getS(31);
		// With no file meta information or no stored value, the result is 8193, the same fallback
		// as getTransferSyntax. Otherwise the UID string is mapped to its constant, and lookup
		// failures propagate.
		return (transferSyntax == null) ?
				8193 :
					UID.getUIDEntry(transferSyntax).getConstant();		
	}

	/*
	 * @return a simple name for the TransferSyntax;
	 *  if the transferSyntaxUID has an invalid value, it returns Unknown Transfer Syntax.	 
	 */
	public static String getTransferSyntaxName(int transferSyntaxUID) {
		String name = null;
		try {
			// Unknown constants give a fixed name instead of an exception.
			name = TransferSyntax.getUIDEntry(transferSyntaxUID).getName();
		} catch (IllegalValueException e) {
			name = "Unknown Transfer Syntax";
		}
		return name;
	}

	public static String getSopInstanceUid(DicomObject dicomObject) {
		try {
			// Read failures return fixed placeholder text instead of throwing, so the result is
			// not always a real UID.
			return dicomObject.getS(63);
		} catch (DicomException de) {
			return "Unknown SOP Instance UID";
		}
	}

	public static String getSopInstanceUidMayThrow(DicomObject dicomObject) throws DicomException {
		String sopInstanceUid = dicomObject.getS(63);
		// Unlike in getSopInstanceUid, a blank value here is an error rather than a result.
		if (StringCheck.isStringBlank(sopInstanceUid)) {
			// Missing SOP uid is normally non-compliant with DICOM standard.
			throw new DicomException("DICOM object is missing required SOP instance UID.");
		}
		return sopInstanceUid;
	}

	public static boolean isLittleEndian(int transferSyntaxUID) {
		// Three plain constants plus the JPEG lossless and JPEG 2000 pairs count as little endian;
		// every other value, unknown ones included, gives false.
		switch(transferSyntaxUID) {
		case 8193:
		case 8194:
		case 8196:
			return true;

		default:
			// JPEG LOSSLESS 14, JPEG LOSSLESS 14 VALUE 1 and JPEG2000 are all LITTLE ENDIAN 	 
			if ( isJpegLossless(transferSyntaxUID) ||
					isJpeg2k(transferSyntaxUID)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isImplicitVR(int transferSyntaxUID) {
		switch(transferSyntaxUID) {
		case 8193:
			return true;
		default:
			return false;	
		}
	}

	public static boolean isEncapsulatedTransferSyntax(int transferSyntaxUID) {
		// Only three constants count as unencapsulated; any other value, including an unknown one,
		// is treated as encapsulated.
		switch(transferSyntaxUID) {
		case 8193:
		case 8194:
		case 8195:
			return false;	
		default:
			return true;
		}
	}

	public static boolean isUncompressedTransferSyntax(int transferSyntaxUID) {
		return !isEncapsulatedTransferSyntax(transferSyntaxUID);
	}

	public static boolean isJpeg2k(int transferSyntaxUID) {		
		return (transferSyntaxUID == 8225) ||
				(transferSyntaxUID == 8224);
	}

	public static boolean isJpegLossless(int transferSyntaxUID) {
		return (transferSyntaxUID == 8197) ||
				(transferSyntaxUID == 8205);
	}

	/*
	 * Removes all groups that follow the pixel data group.
	 */
	public static void ensureNoElementsAfterPixelData(DicomObject dicomObject) {
		Set<Integer> groupsToBeDeleted = new HashSet<Integer>();

		// Each element's group is compared with the pixel data group, so later elements of that
		// same group are kept.
		Enumeration<TagValue> enumeration = dicomObject.enumerateVRs(false);
		while (enumeration.hasMoreElements()) {
			TagValue tagValue = enumeration.nextElement();
			if (tagValue.getGroup() > DDict.getGroup(1184)) { 
				groupsToBeDeleted.add(new Integer(tagValue.getGroup()));
			}
		}

		// When nothing lies beyond that group, the object is left untouched. Otherwise it is
		// rebuilt and refilled in place, which keeps the caller's reference.
		if (groupsToBeDeleted.size() > 0) {
			DicomObject dicomObjectWithoutExtraTags = copyAllGroups(dicomObject, groupsToBeDeleted);
			dicomObject.clear();
			dicomObject.addGroups(dicomObjectWithoutExtraTags);
		}
	}

	public static boolean entryExists(DDictEntry ddEntry) {
		return entryExists(ddEntry, false);
	}

	public static boolean entryExists(DDictEntry ddEntry, boolean checkAllDetails)
	{
		// The dictionary lookup uses only group and element. With checkAllDetails, the found
		// entry's description and type must also match through entryMatches.
		int ddEntryIndex = DDict.lookupDDict(ddEntry.getGroup(), ddEntry.getElement());

		// 1189 is the index returned for unknown entries
		if (ddEntryIndex == 1189) {
			return false;
		} else {
			if (!checkAllDetails) {
				return true;
			} else {
				return entryMatches(ddEntry, DDict.getGroup(ddEntryIndex),
						DDict.getElement(ddEntryIndex), DDict.getDescription(ddEntryIndex),
						DDict.getTypeCode(ddEntryIndex));
			}
		}
	}

	public static boolean entryMatches(DDictEntry ddEntry, int group, int element, String description, int type) {

		// Descriptions are compared with StringCheck.stringsEqual; VM plays no part in the match.
		return ((ddEntry.getGroup() == group) && (ddEntry.getElement() == element) &&
				StringCheck.stringsEqual(ddEntry.getDescription(), description) &&
				(ddEntry.getType() == type));
	}

	public static String entryToString(DDictEntry ddEntry) {
		return formatEntryString(
				ddEntry.getGroup(),
				ddEntry.getElement(),
				ddEntry.getDescription(),
				ddEntry.getType(),
				ddEntry.getVM());
	}

	public static String entryToString(int dictIx) {
		// A dictionary index supplies no VM here, so the text reads "unavailable".
		return formatEntryString(
				DDict.getGroup(dictIx),
				DDict.getElement(dictIx),
				DDict.getDescription(dictIx),
				DDict.getTypeCode(dictIx),
				"unavailable");
	}

	private static String formatEntryString(int group, int element, String description, int type, String vm) {
		// Group and element are zero-padded to four lowercase hex digits; for example, group 0x7
		// and element 0xa1 print as (0007, 00a1).
		return "(" + String.format("%04x", group) + ", " +
				String.format("%04x", element) + ") " + 
				"Description: " + description + ", " + 
				"Type: " + type + ", " + 
				"VM: " + vm;
	}

	private static DicomObject copyAllGroups(DicomObject dicomObject, Set groupsToBeDeleted) {
		DicomObject dicomObjectWithoutExtraTags = new DicomObject();
		Set<Integer> copiedGroups = new HashSet<Integer>();

		Enumeration<TagValue> enumeration = dicomObject.enumerateVRs(false);
		while (enumeration.hasMoreElements()) {
			TagValue tagValue = enumeration.nextElement();
			Integer group = new Integer(tagValue.getGroup());
			// Each group that is not marked for deletion is copied once, on its first element.
			if (!groupsToBeDeleted.contains(group) && !copiedGroups.contains(group)) {
				copiedGroups.add(group);
				dicomObjectWithoutExtraTags.addGroups(dicomObject.copyGroup(group));
			}
		}
		return dicomObjectWithoutExtraTags;
	}

	/**
	 * A DICOM object read without its pixel data: where the pixel data value starts in the file
	 * (0 when there is none), the file length without the skipped bytes, and whether more than the
	 * pixel data value was skipped.
	 */
	public static final class DicomObjectItem {
		private final DicomObject mDicomObject;
		private final long mPixelDataOffset;
		private final long mLengthWithoutPixelData;
		private final boolean mSkippedMoreThanPixelData;

		public DicomObjectItem(DicomObject dicomObject, long pixelDataOffset, long lengthWithoutPixelData,
				boolean skippedMoreThanPixelData) {
			mDicomObject = dicomObject;
			mPixelDataOffset = pixelDataOffset;
			mLengthWithoutPixelData = lengthWithoutPixelData;
			mSkippedMoreThanPixelData = skippedMoreThanPixelData;
		}

		public DicomObject getDicomObject() {
			return mDicomObject;
		}

		public long getPixelDataOffset() {
			return mPixelDataOffset;
		}

		public boolean hasPixelData() {
			// An offset of 0 means no pixel data was found, so only positive offsets count.
			return mPixelDataOffset > 0;
		}

		public long getLengthWithoutPixelData() {
			return mLengthWithoutPixelData;
		}

		public boolean isSkippedMoreThanPixelData() {
			return mSkippedMoreThanPixelData;
		}
	}
}
