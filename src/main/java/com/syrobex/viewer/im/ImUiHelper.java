/*
 * Static helpers for the messaging UI: opening the chat request dialog, sending presence updates,
 * broadcasting a message to groups and specialties the server advertises, and toggling a popup
 * menu from a button. Dialogs open only when the given component sits inside a JFrame, and each
 * result is read from the dialog as soon as setVisible returns. Broadcast targets come from the
 * feature object the connection reports, and each chosen target writes itself into the outgoing
 * packet.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.AbstractRecipient;
import MelvaVo.BroadcastDialog;
import MelvaVo.BroadcastIQ;
import MelvaVo.Recipient;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.chat.ChatRequestDialog;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterEntryInfo;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;

public class ImUiHelper
{
	private static final String GROUP_LABEL = "Group";
	private static final String SPECIALTY_LABEL = "Specialty";

	static final String LARGE_ICON_FILE = "instant_messaging_40X16.png";
	static final String SMALL_ICON_FILE = "instant_messaging_20.png";

	/**
	 * Returns the contact picked in the dialog, or null when the component has no JFrame ancestor.
	 */
	static ContactInfo openChatWindow(JComponent parentPanel, RosterSearcher searcher, RosterModel rosterModel)
	{
		Window window = SwingUtilities.getWindowAncestor(parentPanel);
		if (window != null && window instanceof JFrame)
		{
			JFrame parent = (JFrame) window;
			ChatRequestDialog dialog = new ChatRequestDialog(parent, searcher, rosterModel);
			GuiUtilities.centerWindowOnParent(parent, dialog);
			dialog.setVisible(true);

			return dialog.getSelectedContact();
		}

		return null;
	}

	static void sendPresenceUpdate(ChatConnection connection, RosterPresence newPresence, String presenceStatus)
	{
		Presence presence = newPresence.getPresence();
		// A blank status leaves whatever status the presence already carries.
		if (!StringCheck.isStringBlank(presenceStatus)) presence.setStatus(presenceStatus);
		connection.sendPacket(presence);
	}

	static void broadcastMessage(ChatConnection connection, RosterEntryInfo selectedEntry, JComponent parentComponent,
			ChatConnectionFeatures features)
	{
		// Each check below returns silently: when the sender has no group, there is no JFrame
		// owner, the server lacks support, or there is no feature object.
		if (selectedEntry == null || StringCheck.isStringBlank(selectedEntry.getGroupName())) return;

		Window window = SwingUtilities.getWindowAncestor(parentComponent);
		if (window == null || !(window instanceof JFrame)) return;

		// ensure the server supports it
		if (!features.supportsFeature(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)) return;

		BroadcastIQ feature = (BroadcastIQ) features.getFeature(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
		if (feature == null) return;

		// The offered targets are the groups and specialties listed in the server's feature
		// object.
		Set<Recipient> recipients = createBroadcastTargets(feature);
		// pop up UI
		JFrame parent = (JFrame) window;
		BroadcastDialog dialog = new BroadcastDialog(parent, recipients);
		GuiUtilities.centerWindowOnParent(parent, dialog);
		dialog.setVisible(true);

		// pull out results
		Set<Recipient> selectedRecipients = dialog.getSelectedRecipients();
		String message = dialog.getMessage();

		// send
		if (!StringCheck.isStringBlank(message) && !selectedRecipients.isEmpty())
		{
			// This is reached only with a non-blank message and at least one chosen recipient, and
			// the sender JID comes from the selected entry.
			String from = JidUtils.formatJid(selectedEntry);
			BroadcastIQ broadcast = new BroadcastIQ(from, message);

			// Each recipient adds its own display name to the packet as a group or a specialty, as
			// set up in createBroadcastTargets.
			for (Recipient recipient : selectedRecipients)
			{
				((AbstractRecipient) recipient).accept(broadcast);
			}
			DebugManager.getDefault().printTrace("Broadcasting the following message: " + broadcast.toXML());
			connection.sendPacket(broadcast);
		}
	}

	/**
	 * Returns a listener that shows the menu under the button on a press and hides it on the next
	 * press while it is open, and it ignores presses on a disabled button.
	 */
	public static MouseListener createPopupToggleListener(final JButton button, final JPopupMenu menu) {
		return new MouseAdapter()
		{
			// Each listener keeps its own view of whether the menu is open, and mouseEntered
			// resyncs it because the popup can also close without a press on this button.
			private boolean popupOpen = false;

			@Override
			public void mousePressed(MouseEvent arg0) {
				if (!button.isEnabled()) {
					return;
				}
				if (popupOpen) {
					menu.setVisible(false);
					popupOpen = false;
					return;
				}

				// Aligns the menu's right edge with the button's: a 30-pixel button and a
				// 120-pixel menu give x = -120 + 30 = -90, and y equal to the button height places
				// it just below.
				int intialWidthLocation = -1 * (int) menu.getPreferredSize().getWidth() + button.getWidth();
				int initalHeightLocation = button.getHeight();
				menu.show(button, intialWidthLocation, initalHeightLocation);
				popupOpen = true;

			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (menu.isVisible()) {
					popupOpen = true;
				} else {
					popupOpen = false;
				}
			}
		};
	}

	/**
	 * Builds one recipient per group (green, labelled Group) and one per specialty (yellow,
	 * labelled Specialty), and a null packet yields an empty set.
	 */
	private static Set<Recipient> createBroadcastTargets(BroadcastIQ broadcast)
	{
		Set<Recipient> recipients = Sets.newHashSet();
		if (broadcast == null) return recipients;

		for (String group : broadcast.getGroups())
		{
			recipients.add(new AbstractRecipient(GROUP_LABEL, group, Color.GREEN)
			{
				@Override
				public void accept(BroadcastIQ iq)
				{
					iq.addGroup(getDisplayName());
				}
			});
		}
		for (String specialty : broadcast.getSpecialties())
		{
			recipients.add(new AbstractRecipient(SPECIALTY_LABEL, specialty, Color.YELLOW)
			{
				@Override
				public void accept(BroadcastIQ iq)
				{
					iq.addSpecialty(getDisplayName());
				}
			});
		}
		return recipients;
	}
}
