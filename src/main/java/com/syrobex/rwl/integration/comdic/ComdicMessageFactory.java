/*
 * Builds the XML request sent to the Comdic dictation system for one order and returns it as
 * Windows-1252 bytes. createMessage resolves the order from the item's accession number through
 * the data provider and fetches every field up front. It then writes a root element named by the
 * subclass, the fixed patient and physician fields, subclass-specific fields via
 * addExtendedFields, and list fields laid out according to the provider's XML format setting.
 * Subclasses supply only the root name and the extra fields; all fetching and layout stay here.
 */
package com.syrobex.rwl.integration.comdic;

import XmlUtilities.XmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.rwl.integration.ThirdPartyMessageException;

import java.text.MessageFormat;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ComdicMessageFactory implements MessageFactory {

	private static final String MODALITY = "Modality";
	private static final String STUDY_DATE = "StudyDate";
	private static final String PATIENT_CLASS = "PatientClass";
	private static final String PREFERRED_LANGUAGE = "PreferredLanguage";
	private static final String PATIENT_LOCATION = "PatientLocation";
	private static final String PATIENT_ID = "PatientID";
	private static final String PRIORITY = "Priority";
	private static final String ACCESSION_NBR = "AccessionNbr";
	private static final String STUDY_DESCRIPTION = "StudyDescription";
	private static final String REQUESTING_PHYSICIAN_ID = "RequestingPhysicianId";
	private static final String REQUESTING_PHYSICIAN_NAME = "RequestingPhysicianName";
	private static final String PROCEDURE_ID = "ProcedureId";
	private static final String PROCEDURE_CODE = "ProcedureCode";

	/**
	 * These values match the RealDictationStatus strings that ComdicMessageParser maps to
	 * Dictated, Suspended and Discarded.
	 */
	public static final String COMPLETE_STATE = "Close";
	public static final String SUSPEND_STATE = "Suspend";
	public static final String DISCARD_STATE = "Delete";

	private final ComdicDataProvider mDataProvider;
	private final UniversalWorkflowItemId mUwii;

	public ComdicMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId uwii) {
		mDataProvider = dataProvider;
		mUwii = uwii;
	}

	@Override
	public byte[] createMessage() throws ThirdPartyMessageException {
		String accessionNumber = mUwii.getAccessionNumber();
		if (accessionNumber == null) {
			throw new ThirdPartyMessageException("Accession number is missing.");
		}
		WorklistOrder order = mDataProvider.getOrder(accessionNumber);
		if (order == null) {
			throw new ThirdPartyMessageException(
					MessageFormat.format("No unique order for accession number {0}", accessionNumber));
		}
		String patientId = order.getPatient().getPatientId();
		String patientClass = mDataProvider.fetchPatientClass(order);
		String patientLocation = mDataProvider.fetchPatientLocation(order);
		String requestingPhysicianName = mDataProvider.fetchRequestingPhysicianName(order);
		String requestingPhysicianId = mDataProvider.fetchRequestingPhysicianId(order);
		String requestingPreferredLanguage = mDataProvider.fetchRequestingPreferredLanguage(order);
		ImmutableList<String> studyDescriptions = mDataProvider.fetchStudyDescriptions(order);
		String studyDate = mDataProvider.fetchStudyDate(order);
		ImmutableList<String> modalities = mDataProvider.fetchModalities(order);
		String priority = mDataProvider.fetchPriority(order);
		ImmutableList<String> requestedProcedures = mDataProvider.fetchRequestedProcedures(order);
		ImmutableList<String> requestedProcedureCodes = mDataProvider.fetchRequestedProcedureCodes(order);

		Document document;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.newDocument();

			// Element order is fixed: the root, then the seven common fields, then the extended
			// fields, then the format-dependent group, so subclass fields always follow
			// RequestingPhysicianId.
			Element root = document.createElement(getRootName());
			document.appendChild(root);
			XmlUtilities.appendChildElement(document, root, accessionNumber, ACCESSION_NBR);
			XmlUtilities.appendChildElement(document, root, patientId, PATIENT_ID);
			XmlUtilities.appendChildElement(document, root, patientClass, PATIENT_CLASS);
			XmlUtilities.appendChildElement(document, root, patientLocation, PATIENT_LOCATION);
			XmlUtilities.appendChildElement(document, root, priority, PRIORITY);
			XmlUtilities.appendChildElement(document, root, requestingPhysicianName, REQUESTING_PHYSICIAN_NAME);
			XmlUtilities.appendChildElement(document, root, requestingPhysicianId, REQUESTING_PHYSICIAN_ID);

			addExtendedFields(document, root);

			// Grouped format joins list values into a single element; otherwise one element per value
			if (mDataProvider.getComdicXMLFormat().equals("grouped")) {

				// Only the grouped layout emits PreferredLanguage, ProcedureId and ProcedureCode,
				// and each list becomes a single element with its values joined by "|".
				XmlUtilities.appendChildElement(document, root, requestingPreferredLanguage, PREFERRED_LANGUAGE);
				XmlUtilities.appendChildElement(document, root, parseImmutableListXimg(studyDescriptions),
						STUDY_DESCRIPTION);
				XmlUtilities.appendChildElement(document, root, studyDate, STUDY_DATE);
				XmlUtilities.appendChildElement(document, root, parseImmutableListXimg(requestedProcedures),
						PROCEDURE_ID);
				XmlUtilities.appendChildElement(document, root, parseImmutableListXimg(requestedProcedureCodes),
						PROCEDURE_CODE);
				XmlUtilities.appendChildElement(document, root, parseImmutableListXimg(modalities), MODALITY);
			} else {
				// In the other layout each study description and each modality gets its own
				// element, so an empty list writes none, and the language and procedure data are
				// left out.
				for (String s : studyDescriptions) {
					XmlUtilities.appendChildElement(document, root, s, STUDY_DESCRIPTION);
				}
				XmlUtilities.appendChildElement(document, root, studyDate, STUDY_DATE);
				for (String s : modalities) {
					XmlUtilities.appendChildElement(document, root, s, MODALITY);
				}
			}

			// The same encoding is passed to emitXml and to getBytes, so the text and its bytes
			// both use Windows-1252; getBytes writes a replacement byte for any character that
			// charset lacks.
			String messageStr = XmlUtilities.emitXml(document, getEncoding());
			return messageStr.getBytes(getEncoding());
		} catch (Exception e) {
			throw new ThirdPartyMessageException("Failed to generate XML", e);
		}

	}

	/**
	 * Called after the common fields are written; implementations append their own child elements
	 * under root.
	 */
	protected abstract void addExtendedFields(Document document, Element root);

	protected abstract String getRootName();

	static String getEncoding() {
		return "Windows-1252";
	}

	/**
	 * Joins the values with "|" in list order. For example, ["CT", "MR"] gives "CT|MR", a single
	 * value comes back unchanged, and an empty list gives "".
	 */
	private String parseImmutableListXimg(ImmutableList<String> immutableList) {
		StringJoiner xImgTag = new StringJoiner("|");
		immutableList.stream().forEach((t) -> {
			xImgTag.add(t);
		});

		return xImgTag.toString();
	}
}
