/*
 * Builds and serializes a custom XMPP IQ that sends one message to sets of users, groups and
 * specialties. A SET instance carries a sender and body, and the add methods collect its
 * recipients. It serializes as a broadcast element holding a to element of recipients, followed by
 * an embedded chat message. A GET instance comes from the no-argument constructor and serializes
 * as an empty broadcast element. The static block registers BroadcastIQProvider for the broadcast
 * element in the syrobex:broadcast:1 namespace, so incoming broadcast IQs are parsed back into
 * this type.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * XMPP broadcast IQ (namespace syrobex:broadcast:1)
 */
public class BroadcastIQ extends IQ {
    static {
        // Runs when the class is first initialized, so the provider is registered only once this
        // class has been loaded.
        ProviderManager.getInstance().addIQProvider("broadcast", "syrobex:broadcast:1", new BroadcastIQProvider());
    }
	private final String from;
	/**
	 * The recipient sets are hash sets, so adding the same id twice keeps one copy, and recipients
	 * are serialized in hash order, not in the order they were added.
	 */
	private final Set<String> users = Sets.newHashSet();
	private final Set<String> groups = Sets.newHashSet();
	private final Set<String> specialties = Sets.newHashSet();
	private final String body;

	/**
	 * Create a GET IQ with no sender and an empty body.
	 */
	public BroadcastIQ() {
		this(null, "", IQ.Type.GET);
	}

	/**
	 * Create an IQ for sending a broadcast.
	 * To add recipients, call one of the add methods.
	 *
	 * @param from should be set to the current user
	 * @param body the body of the message to be broadcasted.
	 */
	public BroadcastIQ(String from, String body) {
		this(from, body, IQ.Type.SET);
	}
	
	private BroadcastIQ(String from, String body, IQ.Type type) {
		this.from = from;
		this.body = body;
		setType(type);
	}

	public void addUser(String user) {
		users.add(user);
	}

	public void addGroup(String group) {
		groups.add(group);
	}
	
	public Set<String> getGroups() {
		// Returns a copy, so changing the returned set does not change the recipients of this IQ.
		return Sets.newHashSet(groups);
	}

	public void addSpecialty(String specialty) {
		specialties.add(specialty);
	}
	
	public Set<String> getSpecialties() {
		return Sets.newHashSet(specialties);
	}

    public String getChildElementXML() {
		IQ.Type type = this.getType();

		StringBuilder xml = new StringBuilder();

		// Types other than SET and GET, such as RESULT or ERROR, match neither branch and yield an
		// empty string.
		if (type == IQ.Type.SET) {
			xml.append(openBroadcastTag());

			xml.append(buildRecipientsXml());

			xml.append(buildMessageXml());

			xml.append(closeBroadcastTag());

		} else if (type == IQ.Type.GET) {
			xml.append(emptyBroadcastTag());
		}

		return xml.toString();
	}

	/**
	 * Serializes the broadcast body as a Smack chat message.
	 */
	private String buildMessageXml() {
		Message message = new Message();
		message.setFrom(from);
		// Each call makes fresh packet and thread ids, so serializing the same IQ twice embeds
		// different ids in the message.
		message.setPacketID(generatePacketId());
		message.setType(Message.Type.chat);
		message.setThread(generateThreadId());
		message.setBody(body);
		return message.toXML();
	}

	@VisibleForTesting
	String generateThreadId() {
		return "inteleradbroadcast-" + nextID();
	}

	@VisibleForTesting
	String generatePacketId() {
		return nextID();
	}

	private String buildRecipientsXml() {
		// With no recipients at all, an empty to element is still written, so the element layout
		// stays the same.
		if (users.isEmpty() && groups.isEmpty() && specialties.isEmpty()) {
			return "<to/>";
		}

		final StringBuilder recipientsXml = new StringBuilder();
		recipientsXml.append("<to>");
		for (final String user : users) {
			// Ids are XML-escaped because they go inside a double-quoted attribute; for example
			// a&b is written as a&amp;b, and a quote becomes &quot;.
			recipientsXml.append("<user id=\"" + StringEscapeUtils.escapeXml(user) + "\"/>");
		}
		for (final String group : groups) {
			recipientsXml.append("<group id=\"" + StringEscapeUtils.escapeXml(group) + "\"/>");
		}
		for (final String specialty : specialties) {
			recipientsXml.append("<specialty id=\"" + StringEscapeUtils.escapeXml(specialty) + "\"/>");
		}
		recipientsXml.append("</to>");

		return recipientsXml.toString();
	}

	private static String openBroadcastTag() {
		return "<broadcast xmlns=\"syrobex:broadcast:1\">";
	}

	private static String closeBroadcastTag() {
		return "</broadcast>";
	}

	private static String emptyBroadcastTag() {
		return "<broadcast xmlns=\"syrobex:broadcast:1\"/>";
	}

}
