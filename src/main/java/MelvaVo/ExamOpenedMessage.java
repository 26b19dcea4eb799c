/*
 * Serialises an exam-opened notice as XML bytes: an ExamOpened root element wraps a MainExam
 * element whose MRN and AccessionNumber children come from the order's patient id and accession
 * number. The same encoding name is used both to emit the text and to turn it into bytes.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExamOpenedMessage
extends XmlMessage {
    private static final String messageName = "ExamOpened";

    public ExamOpenedMessage(String loginId, XmlUser user, OrderId order) {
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
            String messageXml = XmlUtilities.emitXml(doc, ExamOpenedMessage.getEncoding());
            return messageXml.getBytes(ExamOpenedMessage.getEncoding());
        }
        catch (Exception e) {
            // Any exception from parser setup, a missing order or encoding is wrapped in
            // MessageGenerationException with its cause.
            throw new MessageGenerationException("Failed to generate XML", e);
        }
    }

    @Override
    protected String getMessageName() {
        return messageName;
    }
}
