/*
 * Stores and resolves per-modality shortcut keys for actions. Assignments are written to and read
 * from the CustomShortcutKeys child of the first preference node, under a child per modality keyed
 * by action id. The optional second node, or else each action's built-in sequence, gives the
 * baseline that assignments are compared against. An action counts as overridden when its stored
 * sequence differs from that baseline, and conflict resolution lets an overridden action keep its
 * keys only when none of the actions it clashes with is overridden too. The editor reports changes
 * through onAssigned and onReset.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflict;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ModalityPaneFactory implements ShortcutEditListener, ShortcutKeysProvider {

    private final PreferenceNodeInterface defaultPreferences;
    private final Optional<PreferenceNodeInterface> userPreferences;

    /**
     * Without a second node, the baseline for every action is its descriptor's built-in sequence.
     */
    public static ModalityPaneFactory create(PreferenceNodeInterface defaultPreferences) {
        return new ModalityPaneFactory(defaultPreferences, Optional.<PreferenceNodeInterface> absent());
    }

    public static ModalityPaneFactory createWithUser(PreferenceNodeInterface defaultPreferences, PreferenceNodeInterface userPreferences) {
        return new ModalityPaneFactory(defaultPreferences, Optional.of(userPreferences));
    }

    /**
     * Both nodes are narrowed to their CustomShortcutKeys child here, so every later lookup adds
     * only the modality child and the action id.
     */
    public ModalityPaneFactory(PreferenceNodeInterface defaultPreferences, Optional<PreferenceNodeInterface> userPreferences) {
        Preconditions.checkNotNull(defaultPreferences);
        this.defaultPreferences = defaultPreferences.preferenceNodeInterface("CustomShortcutKeys");
        if (userPreferences.isPresent()) {
            this.userPreferences = Optional.of(userPreferences.get().preferenceNodeInterface("CustomShortcutKeys"));
        } else {
            this.userPreferences = Optional.<PreferenceNodeInterface> absent();
        }
    }

    @Override
    public ShortcutKeysSequence getDefaultShortcutKeys(ActionDescriptor descriptor, String modality) {
        Preconditions.checkNotNull(descriptor);
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        return loadOverrideSequence(userPreferences, descriptor.getActionId(), modality);
    }

    @Override
    public boolean isDefaultShortcutKeysOverridden(ActionDescriptor descriptor, String modality) {
        return isOverridden(descriptor.getActionId(), modality);
    }

    @Override
    public Map<String, ShortcutKeysSequence> getConfiguredShortcutKeys(String modality) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        Map<String, ShortcutKeysSequence> configuredShortcutKeys = Maps.newHashMap();
        List<String> keys = Lists.newArrayList(defaultPreferences.preferenceNodeInterface(modality).keys());
        for (String key : filterOverridden(keys, modality)) {
            if (!ActionDescriptor.getActionDescriptor(key).isPresent()) {
                DebugUtilities.printDebug("Action[" + key + "][" + modality + "] is not supported by this software version.");
            }
            configuredShortcutKeys.put(key, readSequence(defaultPreferences, key, modality));
        }
        return configuredShortcutKeys;
    }

    @Override
    public ShortcutKeysSequence getConflictResolvedShortcutKeys(String actionId, String modality) {
        Preconditions.checkNotNull(actionId);
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        ShortcutKeysSequence shortcutKeysSequence = readSequence(defaultPreferences, actionId, modality);
        // The conflict search receives this provider and a set holding only this action's id.
        Optional<ShortcutKeysConflict> shortcutKeysConflicts = ShortcutKeysConflictUtils.getShortcutKeysConflicts(modality, this, shortcutKeysSequence,
                Optional.of(Sets.newHashSet(actionId)));
        if (!shortcutKeysConflicts.isPresent()) {
            DebugUtilities.printDebug("Action [" + actionId + "][" + modality + "] have no conflict. ShortcutKeys[" + shortcutKeysSequence + "]");
            return shortcutKeysSequence;
        } else {
            ShortcutKeysConflict shortcutKeysConflict = shortcutKeysConflicts.get();
            boolean overridden = isOverridden(actionId, modality);
            // True when at least one of the clashing actions has its own override.
            boolean conflictingOverridden = !filterOverridden(shortcutKeysConflict.getConflictingActionIds(), modality).isEmpty();
            if (overridden && !conflictingOverridden) {
                DebugUtilities.printWarning("Action [" + actionId + "][" + modality + "] has conflicts. Resolved shortcutKeys[" + shortcutKeysSequence +
                        "]. User defined shortcut keys is used because there is no other conflicting user override.");
                DebugUtilities.printWarning("Action [" + actionId + "][" + modality + "] conflict details: " + shortcutKeysConflict);
                return shortcutKeysSequence;
            } else {
                ShortcutKeysSequence resolvedConflicts = ShortcutKeysConflictUtils.resolvedConflicts(shortcutKeysSequence, shortcutKeysConflict.getConflictingSequences());
                DebugUtilities.printWarning("Action [" + actionId + "][" + modality + "] has conflicts. Unresolved shortcutKeys[" + shortcutKeysSequence +
                        "] Resolved shortcutKeys[" + resolvedConflicts + "].");
                DebugUtilities.printWarning("Action [" + actionId + "][" + modality + "] conflict details: " + shortcutKeysConflict);
                return resolvedConflicts;
            }
        }
    }

    @Override
    public void onAssigned(String actionId, String modality, ShortcutKeysSequence shortcutKeysSequence) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        Preconditions.checkNotNull(shortcutKeysSequence);
        // The current sequence is read first, falling back to the built-in one when nothing is
        // stored. Both lists go to setStringList with the new sequence's persistence strings.
        ShortcutKeysSequence previous = readSequence(defaultPreferences, actionId, modality);
        DebugUtilities.printTrace("Action [" + actionId + "][" + modality + "] shortcut keys saved. CurrentShortcutKeys[" + previous + "] NewShortcutKeys["
                + shortcutKeysSequence + "]");
        PreferenceNodeUtilities.setStringList(defaultPreferences.preferenceNodeInterface(modality), actionId,
                Lists.newArrayList(shortcutKeysSequence.getPersistenceStrings()),
                Lists.newArrayList(previous.getPersistenceStrings()));
    }

    @Override
    public void onReset(String actionId, String modality) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        DebugUtilities.printTrace("Action [" + actionId + "][" + modality + "] shortcut keys removed.");
        // Deleting the stored key makes readSequence fall back to the descriptor's built-in
        // sequence. After a reset, the action counts as overridden only if the second node's
        // baseline differs from that.
        removeOverride(actionId, modality);
    }

    private void removeOverride(String actionId, String modality) {
        defaultPreferences.preferenceNodeInterface(modality).remove(actionId);
    }

    /**
     * Reads the stored strings for the action, defaulting to the built-in sequence's strings.
     * Stored strings that fail to parse with NumberFormatException also yield the built-in
     * sequence.
     */
    private ShortcutKeysSequence readSequence(PreferenceNodeInterface preferences, String actionId, String modality) {
        Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
        Preconditions.checkArgument(!StringCheck.isStringBlank(modality));
        ShortcutKeysSequence defaultSequence = getDefaultSequence(actionId);
        List<String> persistenceStrings = Lists.newArrayList(defaultSequence.getPersistenceStrings());
        List<String> stringList = PreferenceNodeUtilities.getStringList(preferences.preferenceNodeInterface(modality), actionId, persistenceStrings);
        try {
            return ShortcutKeysSequence.createFromPersistenceStrings(stringList);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Action [" + actionId + "][" + modality + "] could not parse persistent shortcut string[" + stringList + "] cause: "
                    + e.getMessage() + ". Default shortcutKeys[" + defaultSequence + "] is returned.");
            return defaultSequence;
        }
    }

    /**
     * Static and independent of the stored assignments. A NumberFormatException while parsing here
     * is not caught and reaches the caller.
     */
    private static ShortcutKeysSequence loadOverrideSequence(Optional<PreferenceNodeInterface> userPreferences, String actionId, String modality) {
        ShortcutKeysSequence defaultSequence = getDefaultSequence(actionId);
        if (!userPreferences.isPresent()) {
            return defaultSequence;
        }
        List<String> persistenceStrings = Lists.newArrayList(defaultSequence.getPersistenceStrings());
        PreferenceNodeInterface preferences = userPreferences.get().preferenceNodeInterface(modality);
        List<String> stringList = PreferenceNodeUtilities.getStringList(preferences, actionId, persistenceStrings);
        return ShortcutKeysSequence.createFromPersistenceStrings(stringList);
    }

    /**
     * Unknown action ids get an empty sequence rather than an error.
     */
    private static ShortcutKeysSequence getDefaultSequence(String actionId) {
        Optional<ActionDescriptor> descriptor = ActionDescriptor.getActionDescriptor(actionId);
        if (descriptor.isPresent()) {
            return descriptor.get().getShortcutKeysSequence();
        } else {
            return ShortcutKeysSequence.create();
        }
    }

    /**
     * Keeps input order; each id costs a read of both its stored and its baseline sequence.
     */
    private Collection<String> filterOverridden(Collection<String> actionIds, String modality) {
        List<String> overridden = Lists.newArrayList();
        for (String actionId : actionIds) {
            if (isOverridden(actionId, modality)) {
                overridden.add(actionId);
            }
        }
        return overridden;
    }

    /**
     * Example: with no second node and nothing stored, both reads fall back to the built-in
     * sequence and the result is false. Once a different sequence is stored, it is true.
     */
    private boolean isOverridden(String actionId, String modality) {
        ShortcutKeysSequence current = readSequence(defaultPreferences, actionId, modality);
        ShortcutKeysSequence override = loadOverrideSequence(userPreferences, actionId, modality);
        return !current.equals(override);
    }

}
