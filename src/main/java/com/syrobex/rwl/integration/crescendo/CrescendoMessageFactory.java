/*
 * Builds and parses the XML messages exchanged with an external dictation program. Static helpers
 * create outgoing Request and InterruptDictation documents, stamp each with format version 1.0 and
 * emit them in Windows-1252. parseMessage turns an incoming Result document into a
 * DictationSystemMessage after checking the version, the root tag and the required fields. Every
 * failure reaches callers as ThirdPartyMessageException. The class is abstract and declares
 * MessageFactory, so a concrete subclass must supply createMessage.
 */
package com.syrobex.rwl.integration.crescendo;

import XmlUtilities.XmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CrescendoMessageFactory implements MessageFactory {

    /**
     * Takes two %s values: first the outcome word, then a detail that is appended after the system
     * name.
     */
    private static final String ERROR_FORMAT_STING = "MelvaVo detected that a dictation was %s in Crescendo %s.";

    /**
     * Result texts accepted by parseMessage. COMPLETED maps to the "Dictated" status, and the
     * other two keep their own word.
     */
    public static final String COMPLETED = "Completed";
    public static final String SUSPENDED = "Suspended";
    public static final String DISCARDED = "Discarded";

    public static final String PROMPT_STATE = "Prompt";
    public static final String COMPLETE_STATE = "Complete";
    public static final String SUSPEND_STATE = "Suspend";
    public static final String DISCARD_STATE = "Discard";

    /**
     * Adds a fixed prefix naming the integration before handing the text to the default
     * DebugManager.
     */
    protected static void logWarning(String message) {
        DebugManager.getDefault().printWarning("Crescendo: " + message);
    }

    /**
     * Produces a Request root with its children in the order Version, UserAlias, SubjectID,
     * Requisition. Any failure while building or emitting, including from the parser factory, is
     * rethrown as ThirdPartyMessageException with the cause kept.
     */
    public static String buildRequestMessage(String userAlias, String subjectId, String requisition)
            throws ThirdPartyMessageException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Request");
            doc.appendChild(root);
            XmlUtilities.appendChildElement(doc, root, getXmlFileFormatVersion(), "Version");
            XmlUtilities.appendChildElement(doc, root, userAlias, "UserAlias");
            XmlUtilities.appendChildElement(doc, root, subjectId, "SubjectID");
            XmlUtilities.appendChildElement(doc, root, requisition, "Requisition");
            return XmlUtilities.emitXml(doc, getEncoding());
        } catch (Exception e) {
            throw new ThirdPartyMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Follows the same pattern as buildRequestMessage, with only Version and RequestedState under
     * an InterruptDictation root. The state string is written as given, with no check against
     * known values.
     */
    public static String buildInterruptMessage(String requestedState) throws ThirdPartyMessageException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("InterruptDictation");
            doc.appendChild(root);
            XmlUtilities.appendChildElement(doc, root, getXmlFileFormatVersion(), "Version");
            XmlUtilities.appendChildElement(doc, root, requestedState, "RequestedState");
            return XmlUtilities.emitXml(doc, getEncoding());
        } catch (Exception e) {
            throw new ThirdPartyMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: XML parse, version, root tag,
     * user alias, subject ID, requisition, and only then the result value. So a message with an
     * unknown result and no user alias fails on the missing alias.
     */
    public static DictationSystemMessage parseMessage(InputStream xml) throws ThirdPartyMessageException {
        Element root;
        try {
            root = XmlUtilities.getRootElement(xml);
        } catch (Exception e) {
            throw new ThirdPartyMessageException("Message has incorrect XML format");
        }

        String version = getXmlFileFormatVersion();
        // A missing Version element yields "" from getTextContent, which fails the equality test
        // and is reported as an empty version.
        String actualVersion = getTextContent(root, "Version");
        if (!version.equals(actualVersion)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, "processed", "but received unsupported message version " + actualVersion));
        }

        // The root itself must be named Result. Because the version check runs first, a document
        // with a wrong root and a bad version reports the version error.
        if (!"Result".equals(root.getTagName())) {
            throw new ThirdPartyMessageException("Message has incorrect format");
        }

        // The Result text also fills the first placeholder of the error messages below, for
        // example "Suspended".
        String result = getTextContent(root, "Result");

        String username = getTextContent(root, "UserAlias");
        if (StringUtils.isBlank(username)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, result, "missing user name"));
        }

        String patientId = getTextContent(root, "SubjectID");
        if (StringUtils.isBlank(patientId)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, result, "missing patient ID"));
        }

        String requisition = getTextContent(root, "Requisition");
        if (StringUtils.isBlank(requisition)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, result, "missing accession number"));
        }

        // The requisition is passed first and the subject ID second.
        WorkflowItemId itemId = new WorkflowItemId(requisition, patientId);

        // Matching is exact and case-sensitive, so "completed" falls through to the
        // unsupported-message error.
        if (COMPLETED.equals(result)) {
            return new DictationSystemMessage("Dictated", itemId);
        } else if (DISCARDED.equals(result)) {
            return new DictationSystemMessage("Discarded", itemId);
        } else if (SUSPENDED.equals(result)) {
            return new DictationSystemMessage("Suspended", itemId);
        }

        throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, "processed", "but message is unsupported"));
    }

    private static String getXmlFileFormatVersion() {
        return "1.0";
    }

    static String getEncoding() {
        return "Windows-1252";
    }

    /**
     * Returns the text of the first child element with this name, or "" when there is none, so
     * callers treat absent and empty elements alike.
     */
    static String getTextContent(Element root, String name) {
        ImmutableList<String> texts = XmlUtilities.getChildElementValues(root, name);
        return texts.isEmpty() ? "" : texts.get(0);
    }
}
