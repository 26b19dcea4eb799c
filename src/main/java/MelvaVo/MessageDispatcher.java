/*
 * Turns chat messages into transcript entries. The single instance is built when the class loads,
 * and its constructor fills an inbound and an outbound table of predicate and handler pairs, which
 * after that are only read. A caller passes each message, with its transcript and a time source,
 * to dispatchInbound or dispatchOutbound, and every handler whose predicate accepts the message
 * writes its entry, stamped by the time source. registerExtensionProviders is separate and static:
 * it tells Smack how to parse the delay, phone request and order container elements that the
 * predicates look for.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTranscript;

import java.util.Date;
import java.util.Map;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.XHTMLManager;

/**
 * Singleton that routes Smack messages to transcript handlers, with separate inbound and outbound
 * handler tables.
 */
public class MessageDispatcher
{
	/**
	 * Reports the current wall-clock time and is never frozen.
	 */
	public static final TimeSource SYSTEM_TIME_SOURCE = new TimeSource()
	{

		// Callers that check isFrozen always get live time from this source.
		public boolean isFrozen()
		{
			return false;
		}

		// Each call makes a new Date, so two handlers run for the same message can get slightly
		// different times.
		public Date now()
		{
			return new Date();
		}

	};

	/**
	 * Created eagerly during class initialisation, so both handler tables are filled before
	 * getInstance can return.
	 */
	private static final MessageDispatcher INSTANCE = new MessageDispatcher();

	public static MessageDispatcher getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Providers must be registered before packets using these elements are parsed. The listener
	 * only affects connections created after this call.
	 */
	public static void registerExtensionProviders()
	{
		ProviderManager.getInstance().addExtensionProvider("delay", "urn:xmpp:delay", new DelayInformationProvider());
		ProviderManager.getInstance().addExtensionProvider("phoneRequestAction", "com.syrobex.viewer.im.extensions.phoneRequestAction", new PhoneRequestExtensionProvider());
		// The same element is parsed under both the orderContainer2 and orderContainer namespaces,
		// so either form is accepted.
		ProviderManager.getInstance().addExtensionProvider(OrderContainerExtension.ELEMENT_NAME, OrderContainerExtension.ORDER_CONTAINER_NAMESPACE, new OrderContainerExtensionProvider());
		ProviderManager.getInstance().addExtensionProvider(OrderContainerExtension.ELEMENT_NAME, "com.syrobex.viewer.im.extensions.orderContainer", new OrderContainerExtensionProvider());
		// The listener is static on XMPPConnection and runs for each connection created after it
		// is added.
		XMPPConnection.addConnectionCreationListener(new ConnectionCreationListener()
		{
			public void connectionCreated(XMPPConnection connection)
			{
				// Advertises these features through service discovery so peers can detect support
				// for them.
				ServiceDiscoveryManager.getInstanceFor(connection).addFeature("com.syrobex.viewer.im.extensions.phoneRequestAction");
				ServiceDiscoveryManager.getInstanceFor(connection).addFeature(OrderContainerExtension.ORDER_CONTAINER_NAMESPACE);
				ServiceDiscoveryManager.getInstanceFor(connection).addFeature("com.syrobex.viewer.im.extensions.orderContainer");
			}
		});
	}

	/**
	 * Keys are anonymous predicates compared by identity, so each add creates a new entry. HashMap
	 * iteration order is unspecified, so handlers must not depend on running in order.
	 */
	private final Map<Predicate<Message>, MessageHandler> inboundHandlers = Maps.newHashMap();
	private final Map<Predicate<Message>, MessageHandler> outboundHandlers = Maps.newHashMap();

	private MessageDispatcher()
	{
		// Both tables are filled here and nowhere else, so no handler can be added after
		// construction.
		registerInboundHandlers();
		registerOutboundHandlers();
	}

	public boolean dispatchOutbound(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
	{
		return dispatch(outboundHandlers, message, chatTranscript, timeSource);
	}

	public boolean dispatchInbound(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
	{
		return dispatch(inboundHandlers, message, chatTranscript, timeSource);
	}

	/**
	 * For example, an inbound message with a phone request and no XHTML body or order container
	 * matches only the phone request predicate, so one entry with direction Inbound is added and
	 * true is returned. An inbound chat-state-only message with none of the other elements matches
	 * nothing and returns false, while the same message outbound returns true through the no-op
	 * handler.
	 */
	private static boolean dispatch(Map<Predicate<Message>, MessageHandler> handlers, Message message, ChatTranscript chatTranscript, TimeSource timeSource)
	{
		boolean matched = false;
		// Every matching handler runs, not just the first. A message with both a phone request and
		// an order container adds two transcript entries.
		for (Map.Entry<Predicate<Message>, MessageHandler> entry : handlers.entrySet())
		{
			if (entry.getKey().apply(message))
			{
				entry.getValue().handle(message, chatTranscript, timeSource);
				matched = true;
			}
		}
		// False means no predicate matched the message.
		return matched;
	}

	private void registerOutboundHandlers()
	{
		// The direction given here is what the phone request and order entries record; the inbound
		// table records Inbound instead.
		addBodyHandler(outboundHandlers, ChatMessageListItem.Direction.Outbound);
		addOrderHandler(outboundHandlers, ChatMessageListItem.Direction.Outbound);
		// A chat-state-only outbound message counts as matched but adds nothing. Inbound has no
		// such handler.
		addNoOpHandler(outboundHandlers);
	}

	private void registerInboundHandlers()
	{
		addBodyHandler(inboundHandlers, ChatMessageListItem.Direction.Inbound);
		addOrderHandler(inboundHandlers, ChatMessageListItem.Direction.Inbound);
		// Only inbound messages are checked for XHTML bodies, so an outbound XHTML message adds no
		// historical entry.
		addXhtmlHandler(inboundHandlers);
	}

	private static void addNoOpHandler(Map<Predicate<Message>, MessageHandler> handlers)
	{
		// Matching messages are consumed without adding anything to the transcript
		handlers.put(new Predicate<Message>()
		{
			public boolean apply(Message message)
			{
				return ChatStateMessageDetector.isChatStateOnly(message);
			}
		}, new MessageHandler()
		{
			public void handle(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
			{
				// do nothing
			}
		});
	}

	private static void addXhtmlHandler(Map<Predicate<Message>, MessageHandler> handlers)
	{
		handlers.put(new Predicate<Message>()
		{
			public boolean apply(Message message)
			{
				return XHTMLManager.isXHTMLMessage(message);
			}
		}, new MessageHandler()
		{
			public void handle(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
			{
				// Only the first XHTML body is used. It is stamped with the time source's current
				// time, not the message's own time.
				chatTranscript.addHistoricalMessage(
						(String) XHTMLManager.getBodies(message).next(),
						timeSource.now()
				);
			}
		});
	}

	private static void addOrderHandler(Map<Predicate<Message>, MessageHandler> handlers, final ChatMessageListItem.Direction direction)
	{
		handlers.put(new Predicate<Message>()
		{
			public boolean apply(Message message)
			{
				return OrderContainerMessages.hasOrderContainer(message);
			}
		}, new MessageHandler()
		{
			public void handle(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
			{
				// The entry is stamped with the time source's time, not the message's.
				chatTranscript.addViewOrderActions(direction, OrderContainerMessages.extractOrders(message), timeSource.now());
			}
		});
	}

	/**
	 * Matches on the phone-request extension, and the entry records only direction and time.
	 */
	private static void addBodyHandler(Map<Predicate<Message>, MessageHandler> handlers, final ChatMessageListItem.Direction direction)
	{
		handlers.put(new Predicate<Message>()
		{
			public boolean apply(Message message)
			{
				return PhoneRequestExtension.hasPhoneRequest(message);
			}
		}, new MessageHandler()
		{
			public void handle(Message message, ChatTranscript chatTranscript, TimeSource timeSource)
			{
				chatTranscript.addPhoneRequestMessage(direction, timeSource.now());
			}
		});
	}

}
