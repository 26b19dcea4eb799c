package com.syrobex.lib.guiutilities.actions;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Describes a class that creates, manages and dispatches actions.
 */
public class ActionManager {
    private final ActionRegistry mActionRegistry;
    private final ShortcutKeysProvider mShortcutKeysProvider;
    /**
     * At most one action per id. Actions are created on first request and kept until the manager
     * is discarded, even after close.
     */
    final Map<String, Action> mActionIdToActions = Maps.newHashMap();
    /**
     * One action per keystroke; registering a stroke already held by another action silently takes
     * it over.
     */
    private final Map<KeyStroke, Action> mKeyStrokeToActions = Maps.newHashMap();
    /**
     * One listener instance is shared by every action, so close can detach it by identity for each
     * id.
     */
    private final ShortcutKeysChangeListener mShortcutKeysChangeListener = createShortcutKeysChangeListener();

    /**
     * Instantiates a new action manager.
     *
     * @param actionRegistry the repository of action descriptors.
     * @param shortcutKeysProvider the shortcut keys provider.
     */
    public ActionManager(ActionRegistry actionRegistry, ShortcutKeysProvider shortcutKeysProvider) {
        mActionRegistry = Preconditions.checkNotNull(actionRegistry);
        mShortcutKeysProvider = Preconditions.checkNotNull(shortcutKeysProvider);
    }

    /**
     * Returns the action for the given action identifier. Return null if the action is not yet created.
     *
     * @param actionId the action identifier.
     * @return the action corresponding to the action identifier.
     */
    public Action getAction(String actionId) {
        return mActionIdToActions.get(Preconditions.checkNotNull(actionId));
    }

    /**
     * Gets or creates the action for the given action identifier.
     *
     * @param actionId the action identifier.
     * @param toolGroup the context used to resolve the shortcut keys of the action.
     * @param actionHandler the handler to be call upon action triggered, can be null.
     * @return the action corresponding to the action identifier.
     */
    public Action getOrCreateAction(String actionId, String toolGroup, ActionHandler actionHandler) {
        Preconditions.checkNotNull(actionId);
        Action action = mActionIdToActions.get(actionId);
        // The tool group and handler are used only when the action is first created; later calls
        // return the cached action whatever they pass. An id the registry does not know makes the
        // registry throw.
        return action != null ? action : createAction(mActionRegistry.getActionDescriptor(actionId), toolGroup, actionHandler);
    }

    /**
     * Creates an action given a ID, label, description, icon.
     * @param descriptor the descriptor used to initialize the action.
     * @param ruleType the context used to resolve the shortcut keys of the action.
     * @param actionHandler the handler to be call upon action triggered, can be {@code null} 
     *
     * @return the newly created action.
     */
    private Action createAction(ActionDescriptor descriptor, String ruleType, final ActionHandler actionHandler) {
        String actionId = descriptor.getActionId();
        // The applied keys come from the provider for this context, not straight from the
        // descriptor defaults.
        ShortcutKeysSequence shortcutKeysSequence = mShortcutKeysProvider.getConflictResolvedShortcutKeys(descriptor.getActionId(), ruleType);

        Action action = ActionBuilder.createAction(descriptor, shortcutKeysSequence, actionHandler);

        DebugUtilities.printDebug(MessageFormat.format("ActionManager: Create action[{0}] context[{1}] applied shortcutKeys[{2}]", descriptor, ruleType, shortcutKeysSequence));
        mActionIdToActions.put(actionId, action);

        // The listener is attached before the current keys are registered. Keys set by
        // ActionBuilder during creation are picked up by the direct call, and any later change
        // goes through the listener.
        action.addPropertyChangeListener(createAcceleratorsPropertyChangeListener(action));
        registerAccelerators(action);

        // attach to the change of the shortcut keys on the action
        mActionRegistry.addShortcutKeysChangeListener(actionId, mShortcutKeysChangeListener);

        return action;
    }

    private PropertyChangeListener createAcceleratorsPropertyChangeListener(final Action action) {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (!"AcceleratorKeys".equals(evt.getPropertyName())) {
                    return;
                }
                // Old strokes are removed before the new ones are added, so a stroke kept in both
                // sequences stays mapped to this action.
                unregisterAccelerators((ShortcutKeysSequence) evt.getOldValue(), action);
                registerAccelerators(action);
            }
        };
    }

    @VisibleForTesting
    void unregisterAccelerators(ShortcutKeysSequence oldKeys, Action action) {
        if (oldKeys == null) {
            return;
        }

        for (KeyStroke oldKeyStroke : ShortcutKeysUtils.getKeyStrokes(oldKeys)) {
            if (mKeyStrokeToActions.containsKey(oldKeyStroke)) {
                String mapUnregisterString = (String) mKeyStrokeToActions.get(oldKeyStroke).getValue(Action.ACTION_COMMAND_KEY);
                String currentUnregisterString = (String) action.getValue(Action.ACTION_COMMAND_KEY);

                // A stroke is dropped only if it still maps to an action with the same command
                // key; a stroke since taken over by another action stays with that action.
                if (mapUnregisterString.equals(currentUnregisterString)) {
                    mKeyStrokeToActions.remove(oldKeyStroke);
                }
            }
        }
    }

    @VisibleForTesting
    void registerAccelerators(Action action) {
        ShortcutKeysSequence newKeys = (ShortcutKeysSequence) action.getValue("AcceleratorKeys");
        if (newKeys == null) {
            return;
        }
        for (KeyStroke keyStroke : ShortcutKeysUtils.getKeyStrokes(newKeys)) {
            mKeyStrokeToActions.put(keyStroke, action);
        }
    }

    /**
     * For a keyStroke, find the action that is bound to it.
     *
     * @param keyStroke the key stroke.
     * @return the action bound to this keyStroke.
     */
    public Optional<Action> getActionForKeyStroke(KeyStroke keyStroke) {
        if (!mKeyStrokeToActions.containsKey(keyStroke)) {
            return Optional.absent();
        }

        return Optional.of(mKeyStrokeToActions.get(keyStroke));
    }

    private ShortcutKeysChangeListener createShortcutKeysChangeListener() {
        return new ShortcutKeysChangeListener() {

            @Override
            public void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeysSequence) {
                // The registry calls back only for ids this manager attached to, which are ids of
                // created actions.
                setShortcuts(getAction(actionId), shortcutKeysSequence);
            }
        };
    }

    /**
     * Apply the shortcut key configuration to a given action.
     *
     * @param action the action where the shortcuts will be applied.
     * @param shortcutKeysSequence the sequence of shortcut keys to apply to the action.
     */
    @VisibleForTesting
    void setShortcuts(Action action, ShortcutKeysSequence shortcutKeysSequence) {
        // The descriptor is looked up by the action's command key, so that key must be the action
        // id the registry knows.
        ActionBuilder.setShortcuts(action, shortcutKeysSequence, mActionRegistry.getActionDescriptor((String) action.getValue(Action.ACTION_COMMAND_KEY)).getDescription());
    }

    public void close() {
        // Only the registry listeners are detached. The action and keystroke maps remain, so
        // existing actions keep their current shortcuts but no longer follow updates.
        for (String key : mActionIdToActions.keySet()) {
            // detach to the change of the shortcut keys on the action
            mActionRegistry.removeShortcutKeysChangeListener(key, mShortcutKeysChangeListener);
        }
    }
}
