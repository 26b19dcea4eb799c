/*
 * Serialises an exam-closed notice as XML: an ExamClosed root holds one MainExam element with the
 * order's MRN and accession number as child elements. The text is emitted and encoded with the
 * shared Windows-1252 encoding from XmlMessage. It requires an order, which the three-argument
 * constructor supplies.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExamClosedMessage
extends XmlMessage {
    private static final String examClosedName = "ExamClosed";

    public ExamClosedMessage(String loginId, XmlUser user, OrderId order) {
        super(loginId, user, order);
    }

    @Override
    public byte[] createMessage() throws MessageGenerationException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(this.getMessageName());
            doc.appendChild(root);
            Element order = doc.createElement("MainExam");
            root.appendChild(order);
            XmlUtilities.appendChildElement(doc, order, this.getOrder().getPatientId().toString(), "MRN");
            XmlUtilities.appendChildElement(doc, order, this.getOrder().getAccessionNumber().toString(), "AccessionNumber");
            String messageXml = XmlUtilities.emitXml(doc, ExamClosedMessage.getEncoding());
            return messageXml.getBytes(ExamClosedMessage.getEncoding());
        }
        catch (Exception e) {
            // Every failure, including a null order or an encoding error, is rethrown as the
            // checked MessageGenerationException with the original cause attached.
            throw new MessageGenerationException("Failed to generate XML", e);
        }
    }

    @Override
    protected String getMessageName() {
        return examClosedName;
    }
}
