/*
 * Keeps action descriptors indexed two ways, by category for listing and by id for lookup and
 * duplicate checks, and passes shortcut-key changes from updateShortcutKeys to the listeners
 * registered per action id. Registering writes both descriptor maps together so they stay in step.
 * Descriptor methods synchronize on the registry, while listener methods instead call
 * EventQueueUtilities.ensureEventDispatcherThread first.
 */
package com.syrobex.lib.guiutilities.actions;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the Action Registry that also manages shortcut keys.
 */
public class DefaultActionRegistry implements ActionRegistry {
    /**
     * Grouped by category in registration order; getActionDescriptors hands out a copy of it with
     * HIDDEN removed.
     */
    private final ListMultimap<ActionCategory, ActionDescriptor> mActionDescriptors = ArrayListMultimap.create();
    /**
     * An ArrayListMultimap keeps duplicate pairs, so a listener added twice for one id is called
     * twice per update and needs two removals.
     */
    private final ListMultimap<String, ShortcutKeysChangeListener> mShortcutListeners = ArrayListMultimap.create();
    /**
     * Holds the same descriptors as mActionDescriptors but keyed by id; only this map decides
     * whether an id is already taken.
     */
    private final Map<String, ActionDescriptor> mDescriptorsById = Maps.newHashMap();

    @Override
    public synchronized void registerDescriptor(ActionDescriptor actionDescriptor, ActionCategory actionCategory) {
        Preconditions.checkNotNull(actionDescriptor);
        Preconditions.checkNotNull(actionCategory);

        // Check if the action has already been defined
        Preconditions.checkArgument(mDescriptorsById.get(actionDescriptor.getActionId()) == null,
                "Action already registered " + actionDescriptor.getActionId());

        // Add the action and associate it with the right group
        mActionDescriptors.put(actionCategory, actionDescriptor);
        mDescriptorsById.put(actionDescriptor.getActionId(), actionDescriptor);
    }

    @Override
    public synchronized void registerDescriptors(ListMultimap<ActionCategory, ActionDescriptor> actionDescriptors) {
        Preconditions.checkNotNull(actionDescriptors);
        Map<ActionCategory, Collection<ActionDescriptor>> groups = actionDescriptors.asMap();
        // Each descriptor goes through registerDescriptor; the lock is reentrant, so the nested
        // synchronized call does not block. A duplicate id throws partway through, and descriptors
        // already visited stay registered.
        for (ActionCategory category : groups.keySet()) {
            for (ActionDescriptor actionDescriptor : groups.get(category)) {
                registerDescriptor(actionDescriptor, category);
            }
        }
    }

    @Override
    public boolean isRegistered(String actionId) {
        // Not synchronized, unlike the other descriptor reads.
        return mDescriptorsById.get(actionId) != null;
    }

    @Override
    public synchronized ActionDescriptor getActionDescriptor(String actionId) {
        Preconditions.checkNotNull(actionId);
        // An unknown id throws NullPointerException with this message instead of returning null.
        return Preconditions.checkNotNull(mDescriptorsById.get(actionId), "Cannot get action descriptor for " + actionId);
    }

    @Override
    public synchronized ListMultimap<ActionCategory, ActionDescriptor> getActionDescriptors() {
        ArrayListMultimap<ActionCategory, ActionDescriptor> descriptors = ArrayListMultimap.create(mActionDescriptors);
        // Removing from the copy hides HIDDEN descriptors from listings while getActionDescriptor
        // still finds them by id.
        descriptors.removeAll(ActionCategory.HIDDEN);
        return descriptors;
    }

    @Override
    public void addShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener shortcutChangeListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(actionId);
        Preconditions.checkNotNull(shortcutChangeListener);

        mShortcutListeners.put(actionId, shortcutChangeListener);
    }

    @Override
    public void removeShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener shortcutChangeListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(actionId);
        Preconditions.checkNotNull(shortcutChangeListener);

        // Removes one matching pair only; a pair that is not present is ignored.
        mShortcutListeners.remove(actionId, shortcutChangeListener);
    }

    @Override
    public void updateShortcutKeys(String actionId, ShortcutKeysSequence newShortcutKeysSequence) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(actionId);
        Preconditions.checkNotNull(newShortcutKeysSequence);
        DebugUtilities.printTrace(MessageFormat.format("Update shortcut keys for actionId[{0}] shortcutKeys[{1}]", actionId, newShortcutKeysSequence));

        // An id with no listeners yields an empty list, so nothing is notified; the new sequence
        // is only passed on, never stored here.
        List<ShortcutKeysChangeListener> list = mShortcutListeners.get(actionId);

        for (ShortcutKeysChangeListener shortcutChangeListener : list) {
            shortcutChangeListener.updateShortcutKeys(actionId, newShortcutKeysSequence);
        }
    }

}
