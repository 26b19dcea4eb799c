/*
 * Serialises a user-login notice as XML: a UserLoggedIn root holds the login id, the user's full
 * name, one UserRole element per group and a generation time stamp, encoded as Windows-1252 bytes.
 * No order is involved, so it uses the two-argument constructor.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserLoggedInMessage
extends XmlMessage {
    private static final String messageName = "UserLoggedIn";

    public UserLoggedInMessage(String loginId, XmlUser user) {
        super(loginId, user);
    }

    @Override
    public byte[] createMessage() throws MessageGenerationException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(this.getMessageName());
            doc.appendChild(root);
            XmlUtilities.appendChildElement(doc, root, this.getLoginId(), "LoginID");
            // First and last name are joined by one space, e.g. first name A and last name B give
            // "A B".
            XmlUtilities.appendChildElement(doc, root, this.getUser().getFirstName() + " " + this.getUser().getLastName(), "UserName");
            // Roles follow group-list order; a user with no groups gets no UserRole element.
            for (Object group : this.getUser().getGroups().getGroupList()) {
                XmlUtilities.appendChildElement(doc, root, group.toString(), "UserRole");
            }
            SessionFileUtil.appendTimeGenerated(doc, root);
            String messageXml = XmlUtilities.emitXml(doc, UserLoggedInMessage.getEncoding());
            return messageXml.getBytes(UserLoggedInMessage.getEncoding());
        }
        catch (Exception e) {
            throw new MessageGenerationException("Failed to generate XML", e);
        }
    }

    @Override
    protected String getMessageName() {
        return messageName;
    }
}
