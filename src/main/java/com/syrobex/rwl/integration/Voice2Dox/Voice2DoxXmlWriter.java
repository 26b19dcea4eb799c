/*
 * Builds Voice2Dox XML messages as text. createDocument makes the root element with the event
 * attribute, plus the user name and session token. One buildMessage overload emits just that; the
 * other first appends the order's accession number, patient ID, organization, modalities and
 * addendum flag. The user name and token are fixed at construction, so one writer serves one user
 * session.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import XmlUtilities.XmlUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the messages the worklist drops into the Voice2Dox exchange file. Nothing in the
 * worklist's code fixes Voice2Dox's format, so this is a minimal one of this project's own:
 *
 * <pre>
 * &lt;Voice2Dox event="StudyOpen"&gt;
 *   &lt;UserName&gt;jdoe&lt;/UserName&gt;
 *   &lt;SessionToken&gt;(session id, encrypted with the site's secret key)&lt;/SessionToken&gt;
 *   &lt;AccessionNumber/&gt; &lt;PatientID/&gt; &lt;Organization/&gt; &lt;Modality/&gt;... &lt;Addendum/&gt;
 * &lt;/Voice2Dox&gt;
 * </pre>
 *
 * The order elements are written only for study events.
 */
class Voice2DoxXmlWriter {
	private static final String ENCODING = "UTF-8";

	private final String mUserName;
	/**
	 * Holds the encrypted session id. Because the encryption uses a random initialization vector,
	 * each writer gets a different token, but all messages from one writer share it.
	 */
	private final String mSessionToken;

	/**
	 * The session id is encrypted once, here.
	 */
	Voice2DoxXmlWriter(WorklistDataServiceUser user, Voice2DoxSecurity security, String sessionId)
			throws EncryptionException {
		mUserName = user.getUsername();
		mSessionToken = security.encrypt(sessionId);
	}

	String buildMessage(String event) throws Voice2DoxXmlException {
		try {
			Document document = createDocument(event);
			return XmlUtilities.emitXml(document, ENCODING);
		} catch (Exception e) {
			throw new Voice2DoxXmlException("Failed to generate the Voice2Dox " + event + " message", e);
		}
	}

	String buildMessage(String event, WorklistOrder order, boolean addendum) throws Voice2DoxXmlException {
		try {
			Document document = createDocument(event);
			Element root = document.getDocumentElement();
			XmlUtilities.appendChildElement(document, root, order.getAccessionNumber(), "AccessionNumber");
			XmlUtilities.appendChildElement(document, root, order.getPatient().getPatientId(), "PatientID");
			// The cast makes this call String.valueOf(Object), which turns any property value,
			// null included, into text.
			XmlUtilities.appendChildElement(document, root, String.valueOf((Object) order.getProperty(WorklistOrder.EnteringOrganization)), "Organization");
			// One Modality element is written per distinct modality; none are written when no step
			// has a modality.
			for (String modality : getModalities(order)) {
				XmlUtilities.appendChildElement(document, root, modality, "Modality");
			}
			// The flag is written as the text true or false.
			XmlUtilities.appendChildElement(document, root, String.valueOf(addendum), "Addendum");
			return XmlUtilities.emitXml(document, ENCODING);
		} catch (Exception e) {
			throw new Voice2DoxXmlException("Failed to generate the Voice2Dox " + event + " message", e);
		}
	}

	private Document createDocument(String event) throws Exception {
		// A new document is made for each message, so messages share no DOM state.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("Voice2Dox");
		root.setAttribute("event", event);
		document.appendChild(root);
		XmlUtilities.appendChildElement(document, root, mUserName, "UserName");
		XmlUtilities.appendChildElement(document, root, mSessionToken, "SessionToken");
		return document;
	}

	/**
	 * The distinct modalities of all the order's scheduled steps, sorted.
	 */
	private static Set<String> getModalities(WorklistOrder order) {
		// A TreeSet drops modalities repeated across procedures and sorts them, so steps with CT,
		// MR and CT give the elements CT and then MR.
		Set<String> modalities = new TreeSet<>();
		for (WorklistRequestedProcedure procedure : order.getRequestedProcedures()) {
			modalities.addAll(ExtractorUtilities.collectNonNullDistinctValues(WorklistScheduledProcedureStep.Modality,
					procedure.getScheduledProcedureSteps()));
		}
		return modalities;
	}
}
