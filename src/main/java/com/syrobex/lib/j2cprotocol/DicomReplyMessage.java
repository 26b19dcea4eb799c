package com.syrobex.lib.j2cprotocol;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Message class for transporting DICOM objects over J2C protocol
 *
 */
public class DicomReplyMessage extends Message {
	//
	// TODO:  This should be abstracted into a producer to allow for in-memory zip and non-zip implementations
	private List<DicomObjectSupplier> mDicomObjectList;
	/**
	 * Null for messages built to send, so read works only on instances made with the producer
	 * constructor.
	 */
	private final DataSupplierListProducer<DicomObject> mDataSupplierListProducer;
	private final String mSeriesInstanceUid;
	private int mWrittenBytes = 0;

	/**
	 * Creates a message whose DICOM objects are read with the given producer.
	 */
	public DicomReplyMessage(DataSupplierListProducer<DicomObject> dataSupplierListProducer) {
		mSeriesInstanceUid = "";
		mDataSupplierListProducer = dataSupplierListProducer;
	}

	public DicomReplyMessage(String seriesInstanceUid, List<DicomObjectSupplier> dicomObjectList) {
		mSeriesInstanceUid = seriesInstanceUid;
		mDataSupplierListProducer = null;
		setDicomObjectList(dicomObjectList);
	}

	public void setDicomObjectList(List<DicomObjectSupplier> dicomObjectList) {
		// Copies the list, so later changes to the caller's list don't affect what is written.
		mDicomObjectList = Lists.newArrayList(dicomObjectList);
	}

	public List<DicomObjectSupplier> getDicomObjectList() {
		return mDicomObjectList;
	}

	@Override
	public void read(DataInputStream input) throws IOException, J2cProtocolException {
		try (VariableBlockInputStream blocks = new VariableBlockInputStream(input)) {
			// Closing reads up to the end marker, which the zip reader leaves unread.
			setDicomObjectList(readZippedDicom(mDataSupplierListProducer, blocks));
		}
	}

	@Override
	public void write(DataOutputStream output) throws IOException, J2cProtocolException {
		// Reset so the count covers only the latest write.
		mWrittenBytes = 0;
		writeZippedDicom(mSeriesInstanceUid, new VariableBlockOutputStream(output), mDicomObjectList);
	}

	@Override
	public int getLength() {
		// The length is not known in advance; the data is sent in variable-length blocks.
		return 0;
	}

	@Override
	public int getWrittenBytes() {
		return mWrittenBytes;
	}

	@Override
	public int getCode() {
		return 17;
	}

	@Override
	public void validateMessage(State currentState) throws J2cProtocolException {
		validateMessage(currentState, State.ESTABLISHING_REQUEST);
	}

	public static List<DicomObjectSupplier> readZippedDicom(DataSupplierListProducer<DicomObject> dataSupplierListProducer, InputStream inputStream) throws IOException, J2cProtocolException {
		// The cast goes through the raw List type, so element types are not checked here.
		return (List<DicomObjectSupplier>) (List) dataSupplierListProducer.listFromInputStream(inputStream, -1L);
	}

	private void writeZippedDicom(String seriesInstanceUid, OutputStream outputStream, List<DicomObjectSupplier> dicomObjects) throws IOException, J2cProtocolException {
		long startTime = System.currentTimeMillis();
		long totalTimeToWriteZip = 0;
		long totalFileReadTime = 0;

		// Closing the zip stream finishes the archive and also closes the
		// VariableBlockOutputStream.
		try (ZipOutputStream zipStream = new ZipOutputStream(outputStream)) {
			for (DicomObjectSupplier dicomObj : dicomObjects) {
				totalTimeToWriteZip += writeZipEntry(seriesInstanceUid, zipStream, dicomObj);
				if (dicomObj instanceof FileDicomObjectSupplier) {
					totalFileReadTime += ((FileDicomObjectSupplier) dicomObj).getReadTime();
				}
			}
		} catch (DicomException e) {
			// The finally still logs the timings when this is thrown.
			throw new J2cProtocolException(e);
		} finally {
			DebugUtilities.printDebug(MessageFormat.format("{0}] Total file read time:{1}ms", seriesInstanceUid, totalFileReadTime));
			DebugUtilities.printDebug(MessageFormat.format("{0}] Total zip stream write time:{1}ms", seriesInstanceUid, totalTimeToWriteZip));
			DebugUtilities.printTrace(MessageFormat.format("{0}] Total time to send:{1}ms", seriesInstanceUid, System.currentTimeMillis() - startTime));
		}
	}

	private long writeZipEntry(String seriesInstanceUid, ZipOutputStream zipStream, DicomObjectSupplier dicomObjectSupplier) throws DicomException, IOException {
		//
		// write each Dicom object as an entry in the given zip stream
		if (dicomObjectSupplier == null) {
			return 0;
		}
		DicomObject dicomObject = dicomObjectSupplier.get();
		if (dicomObject == null) {
			return 0;
		}
		// the SOP instance UID names the entry
		String instanceUid = dicomObject.getS(63);
		String fileName = instanceUid + ".dcm";

		// we have to create a new ZipEntry each time we write one to the stream
		long startTime = System.currentTimeMillis();
		// Two objects with the same instance UID give the same entry name, and putNextEntry throws
		// ZipException on the second.
		ZipEntry zipEntry = new ZipEntry(fileName);
		zipStream.putNextEntry(zipEntry);
		dicomObject.write(zipStream, true);
		zipStream.closeEntry();
		// Counts compressed bytes, which are known only after closeEntry, hence this order.
		mWrittenBytes = (int) (mWrittenBytes + zipEntry.getCompressedSize());
		long timeToWriteEntry = System.currentTimeMillis() - startTime;
		DebugUtilities.printDebug(MessageFormat.format("{0}] write {1} with {2} bytes in {3}ms", seriesInstanceUid, fileName, zipEntry.getCompressedSize(), timeToWriteEntry));

		return timeToWriteEntry;
	}
}
