/*
 * Serialises a user-logout notice as XML bytes with a UserLoggedOut root whose children are
 * LoginID, UserName, a UserRole for each of the user's groups and the generation time added by
 * SessionFileUtil. Apart from the root name the layout matches the login message, and any failure
 * surfaces as MessageGenerationException.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserLoggedOutMessage
extends XmlMessage {
    private static final String messageName = "UserLoggedOut";

    public UserLoggedOutMessage(String loginId, XmlUser user) {
        super(loginId, user);
    }

    @Override
    public byte[] createMessage() throws MessageGenerationException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(this.getMessageName());
            doc.appendChild(root);
            XmlUtilities.appendChildElement(doc, root, this.getLoginId(), "LoginID");
            // A null first or last name shows up as the text null, because of string
            // concatenation.
            XmlUtilities.appendChildElement(doc, root, this.getUser().getFirstName() + " " + this.getUser().getLastName(), "UserName");
            // Each group's toString becomes one UserRole; two groups give two elements, none gives
            // none.
            for (Object group : this.getUser().getGroups().getGroupList()) {
                XmlUtilities.appendChildElement(doc, root, group.toString(), "UserRole");
            }
            SessionFileUtil.appendTimeGenerated(doc, root);
            String messageXml = XmlUtilities.emitXml(doc, UserLoggedOutMessage.getEncoding());
            return messageXml.getBytes(UserLoggedOutMessage.getEncoding());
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
