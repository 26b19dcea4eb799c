package com.syrobex.rwl.dictation.transfermanager.archivedata;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaData;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.TransferMetaData;
import com.syrobex.rwl.dictation.transfermanager.TransferMetaDataUtils;

import java.text.ParseException;
import java.util.Properties;
import java.util.Set;

/** Metadata necessary to transfer the dictation archive file */
public class DictationArchiveMetadata implements BasicMetaDataProvider {

	public DictationArchiveMetadata(TransferMetaData metadata, String contentType, ReportContent reportContent) {
		// A blank content type is rejected here. convertToMetaData checks it first so that a bad
		// file yields a ParseException instead.
		Preconditions.checkArgument(!StringCheck.isStringBlank(contentType));
		mTransferMetadata = Preconditions.checkNotNull(metadata);
		mContentType = contentType;
		// A null report content is stored as absent.
		mReportContent = Optional.fromNullable(reportContent);
	}

	@Override
	public BasicMetaData getBasicMetaData() {
		return mTransferMetadata.getBasicMetaData();
	}

	/** Returns a non-blank string representing the type of the content in the archive zip file */
	public String getContentType() {
		return mContentType;
	}

	/** Returns the workflow item id of the dictaton item in the metadata */
	public WorkflowItemId getLeadingItemId() {
		return getBasicMetaData().getLeadingItemId();
	}

	/** Returns a set of the linked workflow item ids of the the dictation in the metadata */
	public Set<WorkflowItemId> getLinkedItemIds() {
		return getBasicMetaData().getLinkedItems();
	}

	/** Returns optional report content corresponding to the dictation archive */
	public Optional<ReportContent> getReportContent() {
		return mReportContent;
	}
	
	/** Returns the {@link TransferMetaData} associated to this dictation archive */
	public TransferMetaData getTransferMetadata() {
		return mTransferMetadata;
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [" +
				"MetaData=(" + mTransferMetadata + "), " +
				"ArchiveContentType=" + mContentType +
				"]";
	}

	//************** Static Methods *******************

	/** Converts the dictation data to a Java {@link Properties} object. */
	public static Properties convertToProperties(DictationArchiveMetadata value) {

		Properties properties = TransferMetaDataUtils.createProperties(value.getTransferMetadata());
		// ContentType is set after the transfer properties, so it would overwrite a transfer key
		// of the same name.
		properties.setProperty(KEY_CONTENT_TYPE, value.getContentType());
		// Report keys are written only when content is present. Blank report text reads back as
		// absent, so it does not round-trip.
		if (value.getReportContent().isPresent()) {
			ReportContent reportContent = value.getReportContent().get();
			properties.setProperty(REPORT_TEXT, reportContent.getReportText());
			properties.setProperty(REPORT_TYPE, reportContent.getReportType().toString());
		}

		return properties;
	}

	/** Converts  Java {@link Properties} object to the dictation data. */
	public static DictationArchiveMetadata convertToMetaData(Properties properties) throws ParseException {

		// The required transfer keys are validated before the archive-specific keys are read.
		TransferMetaData metadata = TransferMetaDataUtils.createTransferData(properties);

		String contentType = properties.getProperty(KEY_CONTENT_TYPE);
		if (StringCheck.isStringBlank(contentType)) {
			throw new ParseException("Content type is missing from dictation archive metadata file", 0 /* arbitrary error offset*/);
		}

		return new DictationArchiveMetadata(metadata, contentType, getReportContent(properties));
	}

	@VisibleForTesting
	static ReportContent getReportContent(Properties properties) throws ParseException {
		String reportText = properties.getProperty(REPORT_TEXT);
		// Blank or missing text means there is no report. Any ReportType is then ignored, and null
		// maps to absent in the constructor.
		if (StringCheck.isStringBlank(reportText)) {
			return null;
		}

		String reportTypeString = properties.getProperty(REPORT_TYPE);
		// Report text without a report type is treated as a malformed file rather than defaulted.
		if (StringCheck.isStringBlank(reportTypeString)) {
			throw new ParseException("Report text is present but his type is missing", 0);
		}

		try {
			return new ReportContent(reportText, ReportType.fromString(reportTypeString));
		} catch (IllegalArgumentException ex) {
			// Report an invalid report type as a parse error
			throw new ParseException("Failed to parse report type: " + ex.getMessage(), 0);
		}
	}

	//***************** Fields **********************

	private static final String KEY_CONTENT_TYPE = "ContentType";
	private static final String REPORT_TEXT = "ReportText";
	private static final String REPORT_TYPE = "ReportType";

	private final TransferMetaData mTransferMetadata;
	private final String mContentType;
	private final Optional<ReportContent> mReportContent;
}
