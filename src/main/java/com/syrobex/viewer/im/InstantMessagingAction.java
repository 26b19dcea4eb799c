/*
 * Drives a status bar button for instant messaging whose icon shows either the user's presence or
 * the unread message count. The constructor seeds both values as action properties, then registers
 * a count listener and a presence observer on the RosterSource. Each callback stores its new value
 * and calls updateIcon, which picks the icon from the two stored values. A click opens chat when
 * messages are unread and otherwise toggles the roster popup. Call unregister when the button is
 * discarded, to detach both callbacks from the source.
 */
package com.syrobex.viewer.im;

import MelvaVo.Icons;
import MelvaVo.RosterPopupDialog;

import Viewer.Gui.Statusbar.StatusBarActions;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class InstantMessagingAction extends AbstractAction
{
    /**
     * Custom action property keys holding the unread count, as an Integer, and the last known
     * RosterPresence; updateIcon reads both.
     */
    private static final String MESSAGE_COUNT_KEY = "messageCount";
    private static final String USER_PRESENCE_KEY = "userPresence";
    private static final String ICON_DEFAULT = "instant_messaging_40X16.png";
    private static final String ICON_NEW_ONE = "instant_messaging_new_1_40X16.png";
    private static final String ICON_NEW_TWO = "instant_messaging_new_2_40X16.png";
    private static final String ICON_NEW_THREE = "instant_messaging_new_3_40X16.png";
    private static final String ICON_NEW_MORE = "instant_messaging_new_more_40X16.png";

    private final RosterSource controller;
    private final IntValueListener messageCountListener;
    private final StatusBarActions statusBar;

    private final JFrame parentFrame;
    private final Observer presenceObserver;

    public InstantMessagingAction(JFrame parentFrame, RosterSource controller, StatusBarActions statusBar)
    {
        this.parentFrame = parentFrame;
        this.controller = controller;
        this.statusBar = statusBar;
        putValue(SMALL_ICON, Icons.getIcon(ICON_DEFAULT));
        putValue(LARGE_ICON_KEY, Icons.getIcon(ICON_DEFAULT));
        // Both values must be stored before updateIcon runs below, since it unboxes the count and
        // reads the presence; a missing count would throw on unboxing.
        putValue(MESSAGE_COUNT_KEY, 0);
        putValue(USER_PRESENCE_KEY, controller.getPresence());
        messageCountListener = createMessageCountListener();
        this.controller.addListener(messageCountListener);
        presenceObserver = createPresenceObserver();
        this.controller.addObserver(presenceObserver);

        updateIcon();
    }

    public void unregister()
    {
        controller.removeListener(messageCountListener);
        controller.removeObserver(presenceObserver);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Unread messages take priority: with a count above zero the click goes to openChatWindow
        // and the roster popup is left alone.
        if ((Integer) getValue(MESSAGE_COUNT_KEY) > 0) {
            openChatWindow();
        } else {
            toggleRosterWindow((Component) e.getSource());
        }
    }

    private Observer createPresenceObserver()
    {
        return new Observer()
        {
            @Override
            public void update(Observable o, Object arg)
            {
                // Notifications from any other Observable are ignored.
                if (o instanceof PresenceModel) {
                    setPresence(((PresenceModel) o).getPresence());
                }
            }
        };
    }

    final void updateIcon()
    {
        String iconFileName = InstantMessagingAction.ICON_DEFAULT;
        // Zero unread shows the presence icon from RosterUtilities, and counts 1 to 3 get their
        // own icon. Every other count, for example 7, falls to ICON_NEW_MORE. Both icon sizes get
        // the same file.
        switch ((Integer) getValue(MESSAGE_COUNT_KEY)) {
            case 0:
                iconFileName = RosterUtilities.presenceInfoOf((RosterPresence) getValue(USER_PRESENCE_KEY)).getStatusBarIconFileName();
                break;
            case 1:
                iconFileName = ICON_NEW_ONE;
                break;
            case 2:
                iconFileName = ICON_NEW_TWO;
                break;
            case 3:
                iconFileName = ICON_NEW_THREE;
                break;
            default:
                iconFileName = ICON_NEW_MORE;
        }
        putValue(SMALL_ICON, Icons.getIcon(iconFileName));
        putValue(LARGE_ICON_KEY, Icons.getIcon(iconFileName));
        statusBar.reset();
    }

    private IntValueListener createMessageCountListener()
    {
        return new IntValueListener()
        {
            @Override
            public void valueChanged(int value)
            {
                // Stores the count before updateIcon so the switch sees the new value.
                putValue(MESSAGE_COUNT_KEY, value);
                updateIcon();
            }

            @Override
            public void stateChanged(ChangeEvent e)
            {
            }
        };
    }

    private void toggleRosterWindow(Component source)
    {
        // The roster popup is found as the window that currently contains the chat presence
        // component; null means no window holds it yet.
        Window window = SwingUtilities.getWindowAncestor(controller.getChatPresence());
        RosterPopupDialog popup = (window == null) ? null : (RosterPopupDialog) window;
        // A visible popup is hidden and nothing else happens, which makes the button a toggle.
        if (popup != null && popup.isVisible()) {
            popup.setVisible(false);
            return;
        }
        // A popup owned by another frame is disposed and rebuilt below, so the dialog that is
        // shown belongs to parentFrame.
        if (popup != null && popup.getOwner() != parentFrame) {
            popup.dispose();
            popup = null;
        }
        if (popup == null) {
            popup = new RosterPopupDialog(parentFrame, controller.getChatPresence());
        }
        // The left edge lines up with the button and the bottom edge sits at its top: a button at
        // screen y 900 and a popup 300 pixels high give y 600.
        popup.setLocation(source.getLocationOnScreen().x, source.getLocationOnScreen().y - popup.getPreferredSize().height);
        popup.setVisible(true);
    }

    private void openChatWindow()
    {
        controller.stopChat();
    }

    private void setPresence(RosterPresence presence) {
        putValue(USER_PRESENCE_KEY, presence);
        updateIcon();
    }
}
