/*
 * Routes action commands to the listeners registered for whichever workflow item is marked
 * current, and ignores events when none is. Listeners are kept per item, so an item can be parked
 * (no longer current, listeners kept) and later made current again, while closing it also drops
 * its listeners. Every method checks the event dispatch thread and the shared state is
 * unsynchronized, so all calls are expected on that thread. A single shared instance is created at
 * class load.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class relays button events from a Philips SpeechMike to the action listeners registered for the dictation item
 * that is currently open.
 */
public class SpeechMikeButtonRelayManager {
    /**
     * Command strings meant as the eventType of fireEvent; each becomes the action command of the
     * fired ActionEvent.
     */
    public static final String SEND_TO_TRANSCRIPTIONIST_ACTION_COMMAND = "Send to transcriptionist from microphone";
    public static final String SEND_TO_TRANSCRIPTIONIST_AND_OPEN_NEXT_ACTION_COMMAND = "Send to transcriptionist from microphone and automatically open next order";
    public static final String SEND_TO_TRANSCRIPTIONIST_AND_RETURN_ACTION_COMMAND = "Send to transcriptionist from microphone and return to worklist";
    public static final String PROMOTE_PRIORITY_OF_CURRENT_ORDER_ACTION_COMMAND = "Promote the priority of the current order";

    private static final SpeechMikeButtonRelayManager mInstance = new SpeechMikeButtonRelayManager();

    @Deprecated
    public static SpeechMikeButtonRelayManager getInstance() {
        return mInstance;
    }

    /**
     * The item whose listeners receive fired events; null means events are dropped.
     */
    private UniversalWorkflowItemId mWorkflowItemId;

    private Map<UniversalWorkflowItemId, List<ActionListener>> mActionListeners = new HashMap<UniversalWorkflowItemId, List<ActionListener>>();

    public void setCurrentItem(UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mWorkflowItemId = itemId;
    }

    /**
     * Clears the current item only when it matches itemId, so parking a non-current item changes
     * nothing; its listeners stay registered.
     */
    public void parkItem(UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (itemIsCurrent(itemId)) {
            mWorkflowItemId = null;
        }
    }

    public void closeItem(UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (itemIsCurrent(itemId)) {
            mWorkflowItemId = null;
        }
        // Removal happens even if the item was not current, and a later addListener starts a fresh
        // list.
        mActionListeners.remove(itemId);
    }

    public void addListener(UniversalWorkflowItemId itemId, ActionListener actionListener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Lists are created on demand; the same listener added twice is called twice per event.
        if (!mActionListeners.containsKey(itemId)) {
            mActionListeners.put(itemId, new ArrayList<ActionListener>());
        }

        mActionListeners.get(itemId).add(actionListener);
    }

    /**
     * Fires the specified event to the listeners of the current item, if there is one
     *
     * @param source
     *            the source of the event
     * @param eventType
     *            the type of event
     */
    public void fireEvent(Object source, String eventType) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (mWorkflowItemId == null) {
            return;
        }

        List<ActionListener> actionListeners = mActionListeners.get(mWorkflowItemId);

        // An item made current before any addListener has no list, hence this check.
        if (actionListeners == null) {
            return;
        }

        // Each listener gets its own event with ACTION_PERFORMED and eventType as the command. A
        // listener must not add a listener to the current item while being notified, since the
        // ArrayList iterator would then throw ConcurrentModificationException.
        for (ActionListener actionListener : actionListeners) {
            actionListener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, eventType));
        }
    }

    private boolean itemIsCurrent(UniversalWorkflowItemId itemId) {
        // With no current item nothing matches, not even a null itemId.
        return mWorkflowItemId != null && mWorkflowItemId.equals(itemId);
    }
}
