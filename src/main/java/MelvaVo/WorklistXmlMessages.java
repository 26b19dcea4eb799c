/*
 * Builds the XML strings exchanged with the worklist integration. Every public builder makes a new
 * DOM document whose root AppMessage holds an Event entry for the action. All builders except ack
 * also add a User element with CDATA UserID and UserPwd. The patient messages then append
 * Patient/PatientID and Study/AccNumber. serialize writes the document as UTF-8 without
 * indentation, and maskPassword relies on that single-line output to hide the password for
 * logging. main prints a sample of each message.
 */
package MelvaVo;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class to generate XML messages used by the worklist integration
 * 
 */
public class WorklistXmlMessages {

	private static final String LOGIN_ACTION = "Login";
	private static final String LOGOUT_ACTION = "Logout";
	
	/**
	 * ACK is the event text sent by ack(), which carries no user element.
	 */
	public static final String ACK = "ack";
	public static final String ERROR = "error";
	
	private static final String OPEN_PATIENT_ACTION = "OpenPatient";
	private static final String CLOSE_PATIENT_ACTION = "ClosePatient";
	
	private static final String CLOSE_ACTION = "Close";
	
	public static String login(String userName, String password) throws XmlGenerationException {
		Document doc = createDocument();
        Element eventElement = buildEventElement(doc, LOGIN_ACTION, userName, password);
        doc.appendChild(eventElement);
		return serialize(doc);
	}
	
	public static String logout(String userName, String password) throws XmlGenerationException {
		Document doc = createDocument();
		doc.appendChild(buildEventElement(doc, LOGOUT_ACTION, userName, password));
		return serialize(doc);
	}

	public static String ack() throws XmlGenerationException {
		Document doc = createDocument();
        doc.appendChild(buildAppMessage(doc, ACK));
		return serialize(doc);
	}
	
	/**
	 * Child order under AppMessage is the Event, then User, then Patient, then Study.
	 */
	public static String openPatient(String userName, String password, OrderId orderId) throws XmlGenerationException {
		final Document doc = createDocument();
		final Element eventElement = buildEventElement(doc, OPEN_PATIENT_ACTION, 
				userName, password);
		eventElement.appendChild(buildPatientElement(doc, orderId.getPatientId()));
		eventElement.appendChild(buildStudyElement(doc, orderId.getAccessionNumber()));
		doc.appendChild(eventElement);
		return serialize(doc);
	}
	
	public static String closePatient(String userName, String password, OrderId orderId) throws XmlGenerationException {
		final Document doc = createDocument();
		final Element eventElement = buildEventElement(doc, CLOSE_PATIENT_ACTION, 
				userName, password);
		eventElement.appendChild(buildPatientElement(doc, orderId.getPatientId()));
		eventElement.appendChild(buildStudyElement(doc, orderId.getAccessionNumber()));
		doc.appendChild(eventElement);
		return serialize(doc);
	}
	
	public static String close(String userName, String password) throws XmlGenerationException {
		final Document doc = createDocument();
		doc.appendChild(buildEventElement(doc, CLOSE_ACTION, userName, password));
		return serialize(doc);
	}
	
	private static Element buildStudyElement(Document doc, String accessionNumber) {
		final Element studyElement = doc.createElement("Study");
		final Element accessionNumberElement = doc.createElement("AccNumber");
		// Text nodes are escaped on serialization, so an accession number containing & or <
		// remains well-formed.
		accessionNumberElement.appendChild(doc.createTextNode(accessionNumber));
		studyElement.appendChild(accessionNumberElement);
		return studyElement;
	}
	
	private static Element buildPatientElement(Document doc, String patientId) {
		final Element patientElement = doc.createElement("Patient");
		final Element patientIdElement = doc.createElement("PatientID");
		patientIdElement.appendChild(doc.createTextNode(patientId));
		patientElement.appendChild(patientIdElement);
		return patientElement;
	}

	/**
	 * Uses a new builder on every call, and a configuration failure is rethrown as
	 * XmlGenerationException.
	 */
	private static Document createDocument() throws XmlGenerationException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new XmlGenerationException("Failed to generate XML", e);
		}
	}

	private static Element buildAppMessage(Document doc, String event) {
		final Element appMessage = doc.createElement("AppMessage");
		XmlUtilities.appendChildElement(doc, appMessage, event, "Event");
		return appMessage;
	}
	
	private static Element buildEventElement(Document doc, String event, String userName, String password) {
		// Every user-bearing message is built from the ack-style AppMessage with the User element
		// appended after the Event.
		final Element appMessage = buildAppMessage(doc, event);
		appMessage.appendChild(buildUserElement(doc, userName, password));
		return appMessage;
	}

	/**
	 * CDATA sections keep the name and password as literal text; maskPassword matches the exact
	 * CDATA markup this method produces.
	 */
	public static Element buildUserElement(Document doc, String userName, String password) {
		final Element userIdElem = doc.createElement("UserID");
		userIdElem.appendChild(doc.createCDATASection(userName));
		
		final Element userPwdElem = doc.createElement("UserPwd");
		userPwdElem.appendChild(doc.createCDATASection(password));
		
		final Element userElem = doc.createElement("User");
		userElem.appendChild(userIdElem);
		userElem.appendChild(userPwdElem);
		
		return userElem;
	}
	
	public static String maskPassword(String xml) {
		// Group 1 takes everything up to the opening CDATA of UserPwd, group 2 the password and
		// group 3 the rest. Because "." does not match line breaks, this works only on the
		// unindented single-line output. Example: ...<UserPwd><![CDATA[123]]></UserPwd>... becomes
		// ...<UserPwd><![CDATA[*****]]></UserPwd>.... Input without UserPwd is returned unchanged.
		return xml.replaceAll("(.*<UserPwd><\\!\\[CDATA\\[)(.*)(\\]\\]></UserPwd>.*)", "$1*****$3");
	}
	
	private static String serialize(Document document) throws XmlGenerationException {
		try {
			// Setting the standalone flag changes how the transformer writes the XML declaration.
			document.setXmlStandalone(true);
			final DOMSource dom = new DOMSource(document);
			final StringWriter result = new StringWriter();
			final StreamResult streamResult = new StreamResult(result);
			final Transformer transform = TransformerFactory.newInstance().newTransformer();
			transform.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// No indentation keeps each message on one line, which maskPassword depends on.
			transform.setOutputProperty(OutputKeys.INDENT, "no");
			transform.transform(dom, streamResult);
			return result.toString();
		} catch (TransformerException e) {
			throw new XmlGenerationException("Failed to generate XML", e);
		}
	}
	
	/**
	 * Demo that prints each message type with sample values, plus a masked copy of the
	 * open-patient message.
	 */
	public static void main(String[] args) throws XmlGenerationException {
		final String loginMessage = login("demoUser", "123");
		System.out.println(loginMessage);
		final String logoutMessage = logout("demoUser", "123");
		System.out.println(logoutMessage);
		
		final OrderId orderId = new OrderId() {
			@Override
			public String getPatientId() {
				return "patienId 123";
			}
			@Override
			public String getAccessionNumber() {
				return "accNumber 123";
			}
		};
		final String openPatientMessage = openPatient("demoUser", "123", orderId);
		System.out.println(openPatientMessage);
		System.out.println("\nOBFUSCATED"+maskPassword(openPatientMessage));
		
		final String closePatientMessage = closePatient("demoUser", "123", orderId);
		System.out.println(closePatientMessage);
		
		final String closeMessage = close("demoUser", "123");
		System.out.println(closeMessage);
	}
}
