/*
 * Turns an XML reply from the Comdic dictation system into a DictationSystemMessage holding a
 * status string and the order's accession number and patient ID. parse reads the root and checks
 * its tag. It reads the status fields through getTextContent, maps them to a result, then
 * validates the identifiers. Any failure ends in a ThirdPartyMessageException.
 */
package com.syrobex.rwl.integration.comdic;

import XmlUtilities.XmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

public class ComdicMessageParser {
	// CHECKSTYLE.OFF: VisibilityModifier
	// CHECKSTYLE.OFF: ConstantName
	private static final String EMPTY_STRING = "";

	private static final String RESPONSE_STATUS = "InterruptState";
	private static final String PATIENT_ID = "PatientID";
	private static final String ACCESSION_NBR = "AccessionNbr";

	private static final String FINISHED_REPORT = "FinishedReport";
	private static final String REAL_DICTATION_STATUS = "RealDictationStatus";

	private static final String FINISHED = "DictationData";

	private static final String XML_RESPONSE_STATUS = "ResponseStatus";
	private static final String XML_RESULT_DISCARDED = "Canceled";
	private static final String XML_RESULT_SUSPENDED = "Suspended";
	private static final String XML_RESULT_DICTATED = "Dictated";

	private static final String RESULT_DICTATED = "Close";
	private static final String RESULT_SUSPENDED = "Suspend";
	private static final String RESULT_DISCARDED = "Delete";
	// CHECKSTYLE.ON: VisibilityModifier
	// CHECKSTYLE.ON: ConstantName

	public static DictationSystemMessage parse(InputStream inputStream) throws ThirdPartyMessageException {
		Element root;
		try {
			// Any exception while reading the stream or parsing the XML is reported as bad XML
			// format.
			root = XmlUtilities.getRootElement(inputStream);
		} catch (Exception e) {
			throw new ThirdPartyMessageException("Received message with bad XML format.");
		}

		// The root must be FinishedReport or DictationData; any other tag is rejected before a
		// field is read.
		if (!root.getTagName().equals(FINISHED_REPORT) && !root.getTagName().equals(FINISHED)) {
			throw new ThirdPartyMessageException("Received message must contain FinishedReport or Finished field.");
		} 

		// getTextContent returns "" for a missing element, so the comparisons below never see
		// null.
		String realStatusDictation = getTextContent(root, REAL_DICTATION_STATUS);
		String msgStatusDictation = getTextContent(root, XML_RESPONSE_STATUS);
		String dictationStatus = getTextContent(root, RESPONSE_STATUS);

		String result = EMPTY_STRING;

		// The result stays empty when InterruptState has text, or when neither status field holds
		// a recognized value.
		if (StringUtils.isBlank(dictationStatus)) // No interrupt state: map the reported dictation status
		{
			// With no RealDictationStatus, the ResponseStatus values Dictated, Canceled and
			// Suspended pass through unchanged.
			if (realStatusDictation.isEmpty()) {
				if (msgStatusDictation.equals(XML_RESULT_DICTATED)) {
					result = XML_RESULT_DICTATED;
				} else if (msgStatusDictation.equals(XML_RESULT_DISCARDED)) {
					result = XML_RESULT_DISCARDED;
				} else if (msgStatusDictation.equals(XML_RESULT_SUSPENDED)) {
					result = XML_RESULT_SUSPENDED;
				}
			} else {
				// RealDictationStatus uses the request vocabulary: Close maps to Dictated, Delete
				// to Discarded and Suspend to Suspended. For example, an empty InterruptState with
				// RealDictationStatus Close yields Dictated.
				if (realStatusDictation.equals(RESULT_DICTATED))
				{
					result = XML_RESULT_DICTATED;
				} else if (realStatusDictation.equals(RESULT_DISCARDED))// Rendu ici, le status est discarded
				{
					result = "Discarded";
				} else if (realStatusDictation.equals(RESULT_SUSPENDED)) 
				{
					result = XML_RESULT_SUSPENDED;
				}
			}
		} else if (realStatusDictation.equals(dictationStatus)) // No action required
		{
		}

		DebugUtilities.printTrace(
				MessageFormat.format("Asked for {0} received {1} from Comdic", dictationStatus, realStatusDictation));

		// The identifiers are checked only after status mapping. A blank or whitespace-only
		// accession number or patient ID rejects the whole message.
		String accessionNumber = getTextContent(root, ACCESSION_NBR);
		if (StringUtils.isBlank(accessionNumber)) {
			throw new ThirdPartyMessageException("Received message with missing accession number.");
		}

		String patientId = getTextContent(root, PATIENT_ID);
		if (StringUtils.isBlank(patientId)) {
			throw new ThirdPartyMessageException("Received message with missing patient ID.");
		}

		WorkflowItemId uwii = new WorkflowItemId(accessionNumber, patientId);
		return new DictationSystemMessage(result, uwii);
	}

	static String getEncoding() {
		return "Windows-1252";
	}

	/**
	 * Returns the value of the first child named childName, or "" when there is none; any later
	 * duplicates are ignored.
	 */
	static String getTextContent(Element parent, String childName) {
		ImmutableList<String> tagValues = XmlUtilities.getChildElementValues(parent, childName);
		if (tagValues.isEmpty()) {
			return EMPTY_STRING;
		}

		return tagValues.get(0);
	}
}
