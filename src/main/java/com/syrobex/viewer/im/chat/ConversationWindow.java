package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.tab.AnimatedTabHeader;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.ImUserContext;
import com.syrobex.viewer.im.MessageListener;
import com.syrobex.viewer.im.model.Conversation;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterEntryLookup;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hosts one tab per open conversation, keyed by bare address. Closing a tab keeps its view in the
 * conversations map, so the same history comes back when the conversation is shown again; only
 * dispose() drops the views.
 */
public class ConversationWindow {
	private static final String CLOSE_ACTION_KEY = "Close Action Key";
	private static final String CLOSE_ALL_ACTION_KEY = "Close All Action Key";
	private static final String HIDE_ACTION_KEY = "Hide Action Key";
	private static final String NEXT_CHAT_ACTION_KEY = "Next Chat Conversation";
	private static final String PREVIOUS_CHAT_ACTION_KEY = "Previous Chat Conversation";

    final JFrame frame;
    final JTabbedPane tabbedPane;
    private final Map<String,ConversationView> conversations = Maps.newHashMap();
    private final MessageListener session;
    private final RosterEntryLookup rosterManager;
    private final ChatTarget chatTarget;
    final List<ConversationListener> listeners = Lists.newArrayList();
    private ConversationActionListener presenceListener;

    public ConversationWindow(ImUserContext userContext, RosterEntryLookup rosterManager, MessageListener session) {
        this.chatTarget = ChatWindowUtilities.createNameSource(userContext);
        this.rosterManager = rosterManager;
        this.session = session;

        // Set up tabbedpane.
        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(createChangeListener());
        tabbedPane.addContainerListener(createContainerListener());
        
        // Set up frame.
        String title = String.format(ImMessages.getMessage("ChatWindow.CharWindowForUsername.Frame.Title"), this.chatTarget.getUsername());
        frame = new JFrame(title);
        //This JPanel keeps the JFrame background in sync with its own color
        //whenever the look and feel is updated.
        JPanel panel = new JPanel() {
        	public void updateUI(){
        		super.updateUI();
        		frame.setBackground(this.getBackground());
        	}
        };
        panel.setLayout(new CardLayout());
        panel.add(tabbedPane, "TabbedPane");
        frame.setContentPane(panel);
        // Closing the frame only hides it and keeps every tab and conversation; dispose() is
        // needed to release them.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        frame.setSize(640, 380);
        frame.setIconImage(ChatWindowUtilities.getInstantMessagingIcon().getImage());
        frame.addWindowFocusListener(new WindowAdapter() {
        	public void windowGainedFocus(WindowEvent ev) {
        		// If this occurs on an active window.
        		if (frame.isActive() && !GuiUtilities.isIconified(frame)) {
        			// If we have an active selected tab.
					String address = getSelectedAddress();
					if (address == null) {
						return;
					}
					ConversationView view = getConversation(address);

					// Activate this tab as if we clicked it.
					selectConversationTab(view, false);

					// Fire event anyway.
					fireConversationActivated(address);
        		}
        	}
        });

        presenceListener = createPresenceListener();
        registerKeyBindings();
        ChatWindowUtilities.disableFocusTraversal(frame.getRootPane());
    }

    /**
     * Methods to add and remove listeners.
     */
	public void addListener(ConversationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConversationListener listener) {
		listeners.remove(listener);
	}

    /**
     * Show or hide the window.
     */
	public void setVisible(boolean visible) {
        // The window is centred only while it is not displayable: before it is first shown, or
        // after it is disposed.
        if (!frame.isDisplayable()) {
            GuiUtilities.centerWindow(frame);
        }
        frame.setVisible(visible);
	}

    public void setAllConversationsVisible(boolean visible) {
        for (Map.Entry<String,ConversationView> entry : conversations.entrySet()) {
            String participantName = entry.getKey();
            ConversationView view = entry.getValue();
            // Passing no roster entry rebuilds the header from the address alone.
            refreshTabHeader(participantName, (ContactInfo)null);
            view.onConnectionStateChanged(visible);
        }
    }

	/**
	 * Call this to get rid of this window.
	 */
	public void dispose() {
		setVisible(false);
		// The presence listener is detached from every view, including views whose tab is closed,
		// because all of them were registered in openConversation.
		for (ConversationView view : conversations.values()) {
			view.removeConversationListener(presenceListener);
		}
		// Removing the tabs fires componentRemoved for each view, so listeners still get
		// onConversationRemoved here. That is why listeners are cleared only afterwards.
		tabbedPane.removeAll();
		frame.dispose();
		listeners.clear();
		conversations.clear();
	}

	/**
	 * Bring the window to the front.
	 */
	public void bringToFront() {
		PlatformGuiUtilities.moveToFront(frame);
	}

	/**
	 * Open conversation with a participant, creating its view if none exists
	 * yet.
	 * @param address -- Needs to be a bare jid address.
	 */
	public void openConversation(Conversation conversation, String address) {
		// Throws IllegalArgumentException for anything other than a bare JID; the map is keyed by
		// bare address only.
		checkBareAddress(address);
		EventQueueUtilities.ensureEventDispatcherThread();
		// Creates the view but not its tab. A tab is added only through showConversation,
		// animateConversation or notifyConversation. The participant's roster entry is refreshed
		// on every call, including when the view already exists.
		ConversationView view = getConversation(address);
		if (view == null) {
			view = new ConversationView(chatTarget, address, conversation, session);
			view.addConversationListener(presenceListener);
			conversations.put(address, view);
			ChatWindowUtilities.disableFocusTraversal(view);
		}
		view.updateParticipant(getRosterEntry(address));
	}

	/**
	 * Show and focus the conversation with a participant. A conversation view
	 * must already exist for this address, or an exception is thrown.
	 * @param address -- Needs to be a bare jid address.
	 */
	public void showConversation(String address) {
        ensureConversationTab(address);
		focusConversation(address);
	}

	/**
	 * Show the conversation with a participant and animate its tab header if
	 * not already animated.
	 */
	public void animateConversation(String address) {
        ensureConversationTab(address);
		animateTabHeader(address);
	}

	/**
	 * Notify a person that a conversation is available by flashing the window.
	 */
	public void notifyConversation(String address) {
        ensureConversationTab(address);
	    flashWindow();
	}

	/**
	 * Display this entry with latest information.
	 */
	public void onRosterEntryUpdated(ContactInfo entry) {
		// The header refresh does nothing when this address has no tab, and the view update does
		// nothing when it has no view.
		Preconditions.checkArgument(entry != null, "Roster Entry must not be null");
		refreshTabHeader(entry.getBareAddress(), entry);
		updateConversation(entry);
	}

	public boolean isWindowActive() {
		return frame.isShowing() && frame.isActive();
	}

	public boolean isConversationSelected(String address) {
		// The -1 check matters when nothing is selected: an address with no tab also gives -1,
		// which would otherwise count as selected.
		return (getSelectedIndex() != -1) && (getSelectedIndex() == getTabIndex(address));
	}

    /**
     * Internal Methods.
     */
    private ConversationActionListener createPresenceListener() {
        return new ConversationActionListener() {
            @Override
            public void askForPhone(Conversation conversation) {
                for (ConversationListener listener : listeners) {
                    listener.onChatEntryRemoved(conversation);
                }
            }

            @Override
            public void sendLinkToCurrentStudy(Conversation conversation) {
                for (ConversationListener listener : listeners) {
                    listener.onChatEntryAdded(conversation);
                }
            }
        };
    }

	/**
	 * Gets the currently selected address, or null if none selected.
	 */
	final String getSelectedAddress() {
		final int index = getSelectedIndex();
		if (index < 0) {
			return null;
		}

		final ConversationView view = getConversationAt(index);
		if (view == null) {
			return null;
		}

		return view.getParticipantName();
	}

    private void registerKeyBindings() {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        ChatWindowUtilities.bindAction(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, CLOSE_ALL_ACTION_KEY, createCloseAllAction(), Lists.newArrayList(key));
        ChatWindowUtilities.bindAction(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, HIDE_ACTION_KEY,
        		createHideAction(), Lists.newArrayList(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK)));
        ChatWindowUtilities.bindAction(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, CLOSE_ACTION_KEY,
        		createCloseAction(), Lists.newArrayList(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK),
        		KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK)));
        key = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK);
        ChatWindowUtilities.bindAction(tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, NEXT_CHAT_ACTION_KEY, createTabSwitchAction(true), Lists.newArrayList(key));
        key = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
        ChatWindowUtilities.bindAction(tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, PREVIOUS_CHAT_ACTION_KEY, createTabSwitchAction(false), Lists.newArrayList(key));
    }

	private Action createCloseAction() {
        return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				final int index = getSelectedIndex();
				if (index >= 0 && index < tabbedPane.getTabCount()) {
					// Removing the tab fires the container listener, which notifies listeners and
					// hides the window if it was the last tab.
					tabbedPane.removeTabAt(index);
				}
			}
		};
    }

	private Action createCloseAllAction() {
        return new AbstractAction() {
        	@Override
			public void actionPerformed(ActionEvent ev) {
				tabbedPane.removeAll();
			}
		};
    }

	private Action createHideAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);

			}
		};
	}

	private Action createTabSwitchAction(final boolean forward) {
        return new AbstractAction() {
        	@Override
			public void actionPerformed(ActionEvent ev) {
				final int count = tabbedPane.getTabCount();
				int index = getSelectedIndex();
				if (forward) {
					index++;
				} else {
					index--;
				}
				if (index > count) {
					index = 0;
				} else if (index < 0) {
					index = count-1;
				}
				// The modulo wraps stepping past the last tab back to the first: with 3 tabs and
				// tab 2 selected, forward gives 3, and 3 % 3 selects tab 0. Backward from tab 0
				// gives -1, which becomes 2.
				tabbedPane.setSelectedIndex(index%count);
			}
		};
	}

    /**
     * Only called when you expect a conversation to exist.
     */
    private void ensureConversationTab(String address) {
    	EventQueueUtilities.ensureEventDispatcherThread();
    	checkBareAddress(address);
        // A tab that is already present is left as it is, so repeated calls never add duplicate
        // tabs.
        if (findConversationTab(address) != null) {
           return;
        }
        if (!hasConversation(address)) {
            // Views come only from openConversation, so asking to show an address that was never
            // opened is a caller error.
            throw new IllegalStateException("Cannot request a conversation view if one was never created for " + address);
        }
        addConversationTab(address, getConversation(address));
    }

    /**
     * Fires off an event, then hides the window if no tabs remain.
     */
    private void onConversationClosed(ConversationView view) {
        fireConversationRemoved(view.getParticipantName());
        // This runs for every removed view: close, close all and dispose. The window hides when
        // the last tab is gone.
        if (tabbedPane.getTabCount() <= 0) {
            setVisible(false);
        }
    }

    /**
     * Adds a conversation view as a tab. Also includes a tab-header, with 
     * the proper text and icon.
     */
    private void addConversationTab(String address, final ConversationView view) {
    	// Add tab with no title.
        tabbedPane.addTab("", view);

        // This is the index of the tab we just made.
        int index = tabbedPane.indexOfComponent(view);

        // Lookup the preferred icon for this client.
        ContactInfo entry = getRosterEntry(address);
        Icon icon = ChatWindowUtilities.getPresenceIcon(entry == null ? null : entry.getComputedRosterPresence(), ChatWindowUtilities.getSubscriptionType(entry));

        // Lookup the preferred display name for this client.
    	String tabTitle = ChatWindowUtilities.getDisplayName(address, entry);

    	AnimatedTabHeader header = new AnimatedTabHeader(view, tabTitle, icon);
        tabbedPane.setTabComponentAt(index, header);

        // The header constructor sets no tooltip, so a full refresh fills in the tooltip alongside
        // the icon and title.
        refreshTabHeader(address, entry);
    }

    /**
     * Returns whether or not we have had a conversation with this person
     * before.
     */
    private boolean hasConversation(String address) {
    	return getConversation(address) != null;
    }

    final ConversationView getConversation(String address) {
    	checkBareAddress(address);
    	return conversations.get(address);
    }

    /**
     * Focus this address. This will forcefully select this conversation tab and
     * move the chat window to the front. It will also request focus for the
     * conversation view.
     */
    private void focusConversation(String address) {
        // Callers run ensureConversationTab first, so the view here is never null.
        ConversationView view = getConversation(address);
        selectConversationTab(view, false);
        bringToFront();
        view.requestFocus();
    }

    /**
     * Select this conversation tab, and set its animation state.
     */
    private void selectConversationTab(ConversationView view, boolean animate) {
        // Make sure that the view is visible in the tab.
        if (view == null) {
            return;
        }
        AnimatedTabHeader header = getTabHeader(view.getParticipantName());
        // Returns quietly when the view has no tab, so callers can pass views whose tab was
        // closed.
        if (header == null) {
            return;
        }

        // This selects that amazing tab!
        tabbedPane.setSelectedComponent(view);

        // This sets the animation state.
        header.setAnimationEnabled(animate);
    }

    /**
     * Flashes this window without bringing it to the front.
     */
    private void flashWindow() {
        if (!frame.isShowing()) {
        	// Show the frame minimized so that it stays in the background.
            int state = frame.getExtendedState() | JFrame.ICONIFIED;
            frame.setExtendedState(state);
            frame.setVisible(true);
        } 
        PlatformGuiUtilities.startFlashFrame(frame, 3);
    }

    /**
     * Animates a tab header associated with this address.
     */
    private void animateTabHeader(String address) {
    	final AnimatedTabHeader header = getTabHeader(address);
        // Callers add the tab first through ensureConversationTab, so a missing header here is an
        // error.
        if (header == null) {
            throw new IllegalStateException("Cannot animate " + address + " since there is no tab header for it");
        }
        if (header.isAnimated()) {
        	return;
        }
        header.setAnimationEnabled(true);
    }

    /**
     * Updates an existing conversation. Updates its roster entry..
     */
    private void updateConversation(ContactInfo entry) {
    	EventQueueUtilities.ensureEventDispatcherThread();
    	final ConversationView view = getConversation(entry.getBareAddress());
        if (view == null) {
            return;
        }
        view.updateParticipant(entry);
    }

    /**
     * Updates a tab header, does nothing if tab header not available.
     */
    private void refreshTabHeader(String address, ContactInfo entry) {
        int index = getTabIndex(address);
        if (index == -1) {
            return;
        }
        final AnimatedTabHeader header = (AnimatedTabHeader)tabbedPane.getTabComponentAt(index);
        RosterPresence presence = (entry == null ? null : entry.getComputedRosterPresence());
        ChatWindowUtilities.SubscriptionType type = ChatWindowUtilities.getSubscriptionType(entry);
        String tooltip = ChatWindowUtilities.buildTooltip(address, entry, type);
        Icon icon = ChatWindowUtilities.getPresenceIcon(presence, type);
    	String tabTitle = ChatWindowUtilities.getDisplayName(address, entry);
        header.setHeaderIcon(icon);
        header.setTabTooltip(tooltip);
        header.setTabTitle(tabTitle);
    }


    /**
     * Do anything when the selected tab changes (or is removed).
     */
    private ChangeListener createChangeListener() {
        return new ChangeListener() {
        	@Override
			public void stateChanged(ChangeEvent e) {
                // Also fires when a tab is removed; the index is -1 once the last tab is gone.
                int index = getSelectedIndex();
                if (index < 0) {
                	// No tabs left.
                    return;
                }

                // Stop any animation after tab change.
                AnimatedTabHeader header = (AnimatedTabHeader)(tabbedPane.getTabComponentAt(index));
                if (header != null) {
                    header.setAnimationEnabled(false);
                }

                // Focus the view, and notify the listeners.
                ConversationView view = getConversationAt(index);
                if (view != null) {
                	view.requestFocus();
                	fireConversationActivated(view.getParticipantName());
                }
            }
        };
    }

    /**
     * Returns the converation at the given tab index, or null if there is
     * no component at that position.
     */
    private ConversationView getConversationAt(int index) {
    	final Component c = tabbedPane.getComponentAt(index);
        if (c == null) {
        	return null;
        }
        return (ConversationView)c;
    }

    /**
     * Searches for this address in the tabs, or returns null is non-existant.
     */
    private ConversationView findConversationTab(String address) {
    	checkBareAddress(address);
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
        	Component component = tabbedPane.getComponent(i);
        	// The tabbed pane may hold children other than conversation views, so only
        	// ConversationView children are matched.
        	if (component instanceof ConversationView) {
        		ConversationView conversation = (ConversationView)component;
        		if (conversation.getParticipantName().equals(address)) {
        			return conversation;
        		}
        	}
        }
        return null;
    }

    /**
     * Does action when tabs are removed.
     */
    private ContainerAdapter createContainerListener() {
        return new ContainerAdapter() {
        	@Override
			public void componentRemoved(ContainerEvent e) {
        		Component component = e.getChild();
        		// Only conversation views raise a removed event; other children of the tabbed pane
        		// are ignored.
        		if (component instanceof ConversationView) {
        			onConversationClosed((ConversationView)component);
        		}
            }
        };
    }

    final int getSelectedIndex() {
    	return tabbedPane.getSelectedIndex();
    }

    /**
     * Looks up the tab index for a username, or -1 if not existant.
     */
    private int getTabIndex(String address) {
    	ConversationView view = findConversationTab(address);
    	if (view == null) {
    		return -1;
    	}
    	return tabbedPane.indexOfComponent(view);
    }

    private AnimatedTabHeader getTabHeader(String address) {
    	int index = getTabIndex(address);
    	if (index < 0) {
    		return null;
    	}
    	return (AnimatedTabHeader)tabbedPane.getTabComponentAt(index);
    }

    /**
     * Throws if the address is not a bare address.
     */
    private void checkBareAddress(String address) {
    	if (!JidUtils.isBareJid(address)) {
    		throw new IllegalArgumentException("Expected bare address. Got: " + address);
    	}
    }

    /**
     * Obtain the roster entry belonging to the address supplied.
     */
    private ContactInfo getRosterEntry(String address) {
        return rosterManager.getEntry(address);
    }

    /**
     * Notifies listeners that a conversation has been activated. It iterates
     * over a copy of the listeners.
     */
    final void fireConversationActivated(String address) {
    	// Iterating over a copy lets a listener add or remove listeners during the callback
    	// without a ConcurrentModificationException.
    	for (ConversationListener listener : Lists.newArrayList(listeners)) {
    		listener.onConversationActivated(address);
    	}
    }

    /**
     * Notifies listeners that a conversation has been removed. It iterates
     * over a copy of the listeners.
     */
    private void fireConversationRemoved(String address) {
    	// Iterating over a copy lets a listener remove itself while this notification is being
    	// sent.
    	for (ConversationListener listener : Lists.newArrayList(listeners)) {
    		listener.onConversationRemoved(address);
    	}
    }

}
