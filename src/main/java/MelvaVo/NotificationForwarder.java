/*
 * Relays events from the generic event channel to the main pane of the owner's frame. If that pane
 * is absent, the notification is dropped.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;

import java.util.EventObject;

final class NotificationForwarder implements EventListener
{
	final CriticalStatNotifier owner;

	NotificationForwarder(CriticalStatNotifier owner)
	{
		this.owner = owner;
	}

	public void handleNotification(final NotificationEvent event)
	{
		owner.frame.getMainPane().ifPresent(handler -> handler.handleNotification(event));
	}

	@Override
	public void eventReceived(EventObject object)
	{
		// The cast assumes every event received is a NotificationEvent; any other EventObject type
		// throws ClassCastException.
		this.handleNotification((NotificationEvent) object);
	}
}
