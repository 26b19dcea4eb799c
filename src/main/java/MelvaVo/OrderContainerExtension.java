/*
 * Smack packet extension that carries a set of orders and writes them as one orderContainer
 * element with a version attribute and one empty order element per order. Orders are added one by
 * one or in bulk, and getOrders hands back a copy. Each attribute value is XML-escaped and quoted
 * before it goes into the element.
 */
package MelvaVo;

import com.google.common.collect.Sets;
import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

class OrderContainerExtension implements PacketExtension {
    public static final String ORDER_CONTAINER_NAMESPACE = "com.syrobex.viewer.im.extensions.orderContainer2";
    public static final String ELEMENT_NAME = "orderContainer";
    private static final String VERSION = "1.0";

    /**
     * A hash set, so orders equal by equals and hashCode collapse to one, and the order of the XML
     * elements and of getOrders follows hash iteration, not insertion.
     */
    private Set<InstantMessagingOrder> orders = Sets.newHashSet();

    public OrderContainerExtension() {
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return ORDER_CONTAINER_NAMESPACE;
    }

    @Override
    public String toXML() {
        // The output looks like <orderContainer version="1.0" xmlns="..."> followed by the order
        // elements and the closing tag; with no orders the container is written empty.
        StringBuffer orderContainerSb = new StringBuffer();
        orderContainerSb.append("<" + getElementName() + " " + "version=\""
                + VERSION + "\" " + "xmlns=\"" + getNamespace() + "\">");

        for (InstantMessagingOrder order : orders) {
            orderContainerSb.append(orderToXml(order));
        }

        orderContainerSb.append("</" + getElementName() + ">");
        return orderContainerSb.toString();
    }

    void addOrders(Collection<InstantMessagingOrder> orders) {
        this.orders.addAll(orders);
    }

    void addOrder(String accessionNumber, String patientId, String pacsIdentifier, String patientName) {
        // Arguments go to the InstantMessagingOrder constructor in the same order as the attribute
        // names written by orderToXml.
        this.orders.add(new InstantMessagingOrder(accessionNumber, patientId, pacsIdentifier, patientName));
    }

    List<InstantMessagingOrder> getOrders() {
        // Returns a new list, so callers can reorder or change it without touching the set.
        return new ArrayList<InstantMessagingOrder>(orders);
    }

    private static String orderToXml(InstantMessagingOrder order) {
        StringBuffer orderStringBuffer = new StringBuffer();
        orderStringBuffer.append("<order ");
        // The attributes are filled from getAccountId, getSubject, getBody and getRecipient, in
        // that order, for accessionNumber, patientId, pacsIdentifier and patientName.
        orderStringBuffer.append("accessionNumber=" + quoteAttribute(order.getAccountId()) + " ");
        orderStringBuffer.append("patientId=" + quoteAttribute(order.getSubject()) + " ");
        orderStringBuffer.append("pacsIdentifier=" + quoteAttribute(order.getBody()) + " ");
        orderStringBuffer.append("patientName=" + quoteAttribute(order.getRecipient()) + "/>");

        return orderStringBuffer.toString();
    }

    private static String quoteAttribute(String attribute) {
        // Escaping keeps characters such as quotes, < and & from breaking the attribute; e.g. a &
        // b is written as "a &amp; b".
        String escapedString = StringUtils.escapeForXML(attribute);
        return "\"" + escapedString + "\"";
    }
}
