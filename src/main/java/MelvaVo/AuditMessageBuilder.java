/*
 * Builds XML audit messages as strings, each rooted at a Message element that names an event
 * (login, logout or patient opening) and carries the user's login name and password. Every builder
 * follows the same order: createDocument makes an empty standalone DOM, a Message root is
 * attached, the Event and User children are appended, any event-specific content follows, and
 * toXmlString serializes the tree. An instance holds only the credentials given at construction.
 * The static helpers take everything as arguments, so other code in the package can build a
 * message for different credentials.
 */
package MelvaVo;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuditMessageBuilder {

    /**
     * Encoding name passed to XmlUtilities.emitXml for every message this class produces.
     */
    private static final String encoding = "utf-8";
    private static final String passwordTag = "PasswordXApp";
    private static final String loginNameTag = "LoginNameXApp";
    private static final String userTag = "User";
    private static final String patientIdTag = "PatientID";
    private static final String patientTag = "Patient";
    private static final String studyInstanceUidTag = "StudyInstanceUID";
    private static final String accessionNumberTag = "AccessionNumber";
    private static final String studyIdTag = "StudyID";
    private static final String studyTag = "Study";
    private static final String eventTag = "Event";
    private static final String messageTag = "Message";
    private static final String loginTag = "Login";
    private static final String logoutTag = "Logout";
    private static final String openPatientTag = "OpenPatient";
    /**
     * Credentials are fixed per builder and copied into every message's User element.
     * SecurViewSessionState passes them already encrypted unless they are blank.
     */
    private final String user;
	private final String password;

    AuditMessageBuilder(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Produces a Message holding an Event child with loginTag, then the User element. The logout
     * builder differs only in the event value.
     */
    public String buildLoginMessage() throws ParserConfigurationException, TransformerConfigurationException, TransformerException {
        Document doc = createDocument();

        Element message = doc.createElement(messageTag);
        doc.appendChild(message);

        XmlUtilities.appendChildElement(doc, message, loginTag, eventTag);
        appendUserElement(doc, message, user, password);

        return toXmlString(doc);
    }

    public String buildLogoutMessage() throws TransformerConfigurationException, TransformerException, ParserConfigurationException {
        Document doc = createDocument();

        Element message = doc.createElement(messageTag);
        doc.appendChild(message);

        XmlUtilities.appendChildElement(doc, message, logoutTag, eventTag);
        appendUserElement(doc, message, user, password);

        return toXmlString(doc);
    }

    /**
     * Delegates to the static overload with this builder's stored credentials.
     */
    public String buildOpenPatientMessage(String patientID, String accessionNumber, String studyId, String studyInstanceUid) throws TransformerConfigurationException, ParserConfigurationException, TransformerException {
        return buildOpenPatientMessage(patientID, accessionNumber, studyId, studyInstanceUid, user, password);
    }
    
    protected static String buildOpenPatientMessage(String patientID, String accessionNumber, String studyId,
            String studyInstanceUid, String user, String password) throws ParserConfigurationException,
            TransformerConfigurationException, TransformerException {
        Document doc = createDocument();

        Element message = doc.createElement(messageTag);
        doc.appendChild(message);

        XmlUtilities.appendChildElement(doc, message, openPatientTag, eventTag);
        appendUserElement(doc, message, user, password);

        // Study is filled before Patient exists but is appended only after PatientID, so PatientID
        // comes before Study inside Patient. The finished message reads Event, User, Patient, with
        // Study holding StudyID, AccessionNumber and StudyInstanceUID in that order.
        Element study = doc.createElement(studyTag);
        XmlUtilities.appendChildElement(doc, study, studyId, studyIdTag);
        XmlUtilities.appendChildElement(doc, study, accessionNumber, accessionNumberTag);
        XmlUtilities.appendChildElement(doc, study, studyInstanceUid, studyInstanceUidTag);

        Element patient = doc.createElement(patientTag);
        XmlUtilities.appendChildElement(doc, patient, patientID, patientIdTag);
        patient.appendChild(study);

        message.appendChild(patient);

        return toXmlString(doc);
    }

    /**
     * Login name and password go into CDATA sections, so characters such as < or & are written
     * as-is rather than as entity references.
     */
    protected static void appendUserElement(Document doc, Element parent, String user, String password)
            throws TransformerConfigurationException, TransformerException {
        Element userElement = doc.createElement(userTag);

        Element loginNameElement = doc.createElement(loginNameTag);
        loginNameElement.appendChild(doc.createCDATASection(user));
        userElement.appendChild(loginNameElement);

        Element passwordElement = doc.createElement(passwordTag);
        passwordElement.appendChild(doc.createCDATASection(password));
        userElement.appendChild(passwordElement);

        parent.appendChild(userElement);
    }

    /**
     * setXmlStandalone(true) marks every message as standalone in its XML declaration.
     */
    protected static Document createDocument() throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.setXmlStandalone(true);
        return doc;
    }

    protected static String toXmlString(Document doc) throws TransformerConfigurationException, TransformerException {
        return XmlUtilities.emitXml(doc, encoding);
    }
}
