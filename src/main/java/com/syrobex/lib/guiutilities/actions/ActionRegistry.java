package com.syrobex.lib.guiutilities.actions;

import com.google.common.collect.ListMultimap;

/**
 * ActionRegistry is the repository of action descriptors.
 */
public interface ActionRegistry {

    /**
     * Registers a new ActionDescriptor.
     *
     * @param actionDescriptor the descriptor to register
     * @param actionCategory the action category
     */
    void registerDescriptor(ActionDescriptor actionDescriptor, ActionCategory actionCategory);

    /**
     * Registers a new group of ActionDescriptors.
     * @param actionDescriptors the descriptors to register.
     */
    void registerDescriptors(ListMultimap<ActionCategory, ActionDescriptor> actionDescriptors);

    /**
     * Indicates if an action descriptor has been added for this action id.
     *
     * @param actionId the action identifier.
     * @return the boolean indicating if the action descriptor has been added for this action id.
     */
    boolean isRegistered(String actionId);

    /**
     * Returns the registered ActionDescriptor corresponding to the given action identifier.
     * Throws an exception if the action descriptor has not been registered.
     *
     * @param actionId the action identifier.
     * @return the action descriptor corresponding to the action identifier.
     */
    ActionDescriptor getActionDescriptor(String actionId);

    /**
     * Returns the list of registered action descriptors, mapped to their category.
     * @return the list of registered action descriptors, mapped to their category.
     */
    ListMultimap<ActionCategory, ActionDescriptor> getActionDescriptors();

    /**
     * Register a shortcut keys change listener for a given action identifier.
     *
     * @param actionId the action identifier to observe.
     * @param shortcutListener the listener to attach.
     */
    void addShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener shortcutListener);

    /**
     * Unregister a shortcut keys change listener for a given action identifier.
     *
     * @param actionId the action identifier to observe.
     * @param shortcutListener the listener to detach.
     */
    void removeShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener shortcutListener);

    /**
     * Update the shortcut keys configured for the given action identifier.
     *
     * @param actionId the action identifier to change.
     * @param newShortcutKeysSequence the new shortcuts assigned to the action.
     */
    void updateShortcutKeys(String actionId, ShortcutKeysSequence newShortcutKeysSequence);
}
