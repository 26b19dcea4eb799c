/*
 * Base for the XML message types: it holds the login id, the user and an optional order, leaves
 * the root element name and byte building to subclasses, and fixes the shared Windows-1252
 * encoding.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.worklist.integration.OrderId;

public abstract class XmlMessage
implements MessageFactory {
    private final String loginId;
    private final XmlUser user;
    private final OrderId order;

    /**
     * Leaves the order null, so getOrder returns null for messages built this way.
     */
    public XmlMessage(String loginId, XmlUser user) {
        this(loginId, user, null);
    }

    public XmlMessage(String loginId, XmlUser user, OrderId order) {
        this.loginId = loginId;
        this.user = user;
        this.order = order;
    }

    protected abstract String getMessageName();

    protected String getLoginId() {
        return this.loginId;
    }

    protected XmlUser getUser() {
        return this.user;
    }

    protected OrderId getOrder() {
        return this.order;
    }

    static String getEncoding() {
        return "Windows-1252";
    }
}
