/*
 * Owns a NewMessagePanel and relays its button actions to registered NewMessageListener instances.
 * The constructor builds the panel with an adapter whose callbacks call fireStartChat or
 * fireSendBroadcast, so panel clicks reach listeners through this class. updateFeatures decides
 * whether the broadcast dropdown appears, using both the user's privileges and the connection's
 * feature set.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.util.List;

import javax.swing.JComponent;

public class NewMessageController {
	private final NewMessagePanel panel;
	private final List<NewMessageListener> listeners = Lists.newArrayList();
	private final ImUserContext privileges;

	public NewMessageController(ImUserContext privileges) {
		this.privileges = privileges;
		panel = new NewMessagePanel(createPanelListener());
	}

	public JComponent getComponent() {
		return panel;
	}

	public void addListener(NewMessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(NewMessageListener listener) {
		listeners.remove(listener);
	}

	public void setStartChatEnabled(boolean enabled) {
		panel.setStartChatEnabled(enabled);
	}

	public void setActionsEnabled(boolean enabled) {
		panel.setActionsEnabled(enabled);
	}

	public void updateFeatures(ChatConnectionFeatures features) {
		boolean canSendMessage = canBroadcast(features);
		panel.setMenuButtonShown(canSendMessage);
	}

	/**
	 * Both conditions must hold; missing either the broadcasting privilege or server support hides
	 * the dropdown.
	 */
	private boolean canBroadcast(ChatConnectionFeatures features) {
		return privileges.hasPrivilege(PrivilegeSet.BROADCASTING_MESSAGES) &&
				features.supportsFeature(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
	}

	final void fireStartChat() {
		// Iterating over a copy lets a listener add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (NewMessageListener listener : Lists.newArrayList(listeners)) {
			listener.startChat();
		}
	}

	final void fireSendBroadcast() {
		for (NewMessageListener listener : Lists.newArrayList(listeners)) {
			listener.sendBroadcast();
		}
	}

	private NewMessageActions createPanelListener() {
		return new NewMessageActions() {

			@Override
			public void sendBroadcast() {
				fireSendBroadcast();
			}

			@Override
			public void startChat() {
				fireStartChat();
			}
		};
	}
}
