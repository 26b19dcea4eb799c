/*
 * Turns a stored dictation archive into the parts of dictation data. The metadata comes from the
 * archive metadata plus an order lookup through the worklist service, and a missing order or
 * patient ends in DictationDataException. Report data is optional and exists only when the archive
 * carries report content. Audio data is optional MP3 whose duration in seconds is estimated from
 * its first frame header.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioData;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetaData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataAttribute;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataBuilder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.ByteArrayInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import org.apache.commons.lang.ArrayUtils;

/**
 * Util methods to create DictationData required fields, based on the DictationArchiveMetaData.
 *
 */
@SuppressWarnings({"nullness", "ConstantConditions"})
public final class DictationDataUtils {

	public static DictationMetaData createDictationMetadata(
		final DictationArchiveMetadata archiveMetadata,
		final WorklistDataService worklistDataService) throws DictationDataException
	{
		checkNotNull(archiveMetadata);
		checkNotNull(worklistDataService);

		// The leading item's accession number is the only key used to find the order, so linked
		// items play no part in the lookup.
		final String accessionNumber = archiveMetadata.getLeadingItemId().getAccessionNumber();
		// Reports are not needed for the metadata, so the order is fetched without them.
		final WorklistOrder worklistOrder = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(
				worklistDataService.getWorklistService(), accessionNumber);

		if (worklistOrder == null)
		{
			throw new DictationDataException("Unable to get order[accNum=" + accessionNumber
				+ "] for dictation ZIP metadata creation");
		}

		final WorklistPatient worklistpatient = worklistOrder.getPatient();
		if (worklistpatient == null)
		{
			throw new DictationDataException("Unable to get the patient from order[accNum=" + accessionNumber
				+ "] info for dictation ZIP metadata creation");
		}

		final String dictatingRadiologistUserName = archiveMetadata.getTransferMetadata().getPacsUserName();
		// Patient ID comes from the archive metadata, while the patient name (next line) comes
		// from the order's patient record.
		final String patientId = archiveMetadata.getLeadingItemId().getPatientId();
		final WorklistPersonName patientName = worklistpatient.getProperty(WorklistPatient.PatientName);
		// Accession numbers cover every workflow item in the archive, not just the leading one.
		ImmutableList<String> allAccessionNumbers =
				WorklistOrderUtils.transformToAccessionNumbers(archiveMetadata.getBasicMetaData()
						.getAllWorkflowItemIds());

		// Every metadata built here is typed SYROBEX_DICTATION_ZIP, with date, radiologist and
		// username taken from the archive's transfer metadata.
		return DictationMetadataBuilder.create()
				.add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_ZIP)
				.add(DictationMetadataAttribute.DICTATION_DATE, archiveMetadata.getTransferMetadata().getCreationDate())
				.add(DictationMetadataAttribute.DICTATING_RADIOLOGIST,
						archiveMetadata.getTransferMetadata().getUserPersonName())
				.add(DictationMetadataAttribute.DICTATING_RADIOLOGIST_USERNAME, dictatingRadiologistUserName)
				.add(DictationMetadataAttribute.PATIENT_ID, patientId)
				.add(DictationMetadataAttribute.PATIENT_NAME, patientName)
				.add(DictationMetadataAttribute.ACCESSION_NUMBERS, allAccessionNumbers).build();
	}

	public static Optional<ReportData> createReportData(final DictationArchiveMetadata archiveMetaData) {
		checkNotNull(archiveMetaData);

		final Optional<ReportContent> reportContent = archiveMetaData.getReportContent();
		// Absent report content yields absent report data rather than an empty report.
		if (reportContent.isPresent()) {
			return Optional.of(new ReportData(
					reportContent.get().getReportText(), reportContent.get().getReportType()));
		}
		return Optional.absent();
	}

	public static Optional<AudioData> createAudioData(final Optional<byte[]> audio) throws DictationDataException {
		checkNotNull(audio);

		// Both an absent value and an empty array give absent, so the duration code is only
		// reached with at least one byte.
		if (audio.isPresent() && !ArrayUtils.isEmpty(audio.get())) {
			final int duration = computeAudioDurationInSecs(audio.get());
			return Optional.of(new AudioData(audio.get(), AudioType.MP3, duration));
		}
		return Optional.absent();
	}

	private static int computeAudioDurationInSecs(final byte[] mp3Data) throws DictationDataException {
		int duration;
		try {
			ByteArrayInputStream mp3ByteArrayInputStream = new ByteArrayInputStream(mp3Data);
			Bitstream bitstream = new Bitstream(mp3ByteArrayInputStream);
			// Only the first frame is read; its header supplies the bitrate used to estimate the
			// whole stream.
			Header header = bitstream.readFrame();
			// total_ms scales from the byte count, and rounding is to the nearest second: for
			// example 4500 ms gives 4.5f, which rounds to 5.
			duration = Math.round(header.total_ms(mp3Data.length) / 1000.0f);
		} catch (BitstreamException e) {
			// Decoder failures are wrapped so callers handle one checked exception type.
			throw new DictationDataException("Failed to compute Mp3 audio duration", e);
		}
		return duration;
	}

	private DictationDataUtils() {

	}
}
