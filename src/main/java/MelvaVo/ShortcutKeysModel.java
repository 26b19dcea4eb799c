/*
 * Holds the shortcut state for every action descriptor, plus configured keys whose id has no
 * descriptor. Each descriptor becomes one key binding at construction, and the bindings are
 * indexed both by category for the tree and by id for updates, with both indexes sharing the same
 * instances. For a known id, pending keys live in the binding's resolved keys and applied keys in
 * its current keys; unknown ids use the two orphan maps instead. getAllShortcuts reports whichever
 * pending keys differ from the applied ones.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Model containing key bindings grouped by their Action Category.
 */
public class ShortcutKeysModel extends ActionCategorySet {
    /**
     * Stateless helpers shared by all instances: one gives the id, one the resolved keys, and one
     * tests whether current keys differ from resolved keys.
     */
    private static final Function<ActionKeyBinding, ShortcutKeysSequence> sequenceFunction = new SequenceFunction();
    private static final Function<ActionKeyBinding, String> idFunction = new IdFunction();
    private static final Predicate<ActionKeyBinding> customizedPredicate = new CustomizedPredicate();
    private final Multimap<ActionCategory, ActionKeyBinding> shortcutsByCategory;
    private final Map<String, ActionKeyBinding> shortcutsById;
    /**
     * These two maps only hold ids without a descriptor: both start as separate copies of the
     * orphan keys and are written only when findAction finds no binding.
     */
    private final Map<String, ShortcutKeysSequence> appliedShortcuts;
    private final Map<String, ShortcutKeysSequence> pendingShortcuts;


    public ShortcutKeysModel(final ListMultimap<ActionCategory, ActionDescriptor> a_shortcutsByCategory,
                             final ShortcutKeysProvider finder) {
        super(Preconditions.checkNotNull(a_shortcutsByCategory).keySet());
        Preconditions.checkNotNull(finder);
        shortcutsByCategory =
            ArrayListMultimap.create(Multimaps.transformValues(a_shortcutsByCategory, toActionFunction(finder)));
        // Indexes the same binding instances, so updates made by id show up in the category lists
        // used by the tree.
        shortcutsById = indexById(shortcutsByCategory.values());
        final Map<String, ShortcutKeysSequence> orphanShortcuts = orphanShortcuts(a_shortcutsByCategory.values(),
            finder);
        pendingShortcuts = Maps.newHashMap(orphanShortcuts);
        appliedShortcuts = Maps.newHashMap(orphanShortcuts);
    }

    List<ActionKeyBinding> getActionsInCategory(final ActionCategory category) {
        // A copy of the list, empty for a category with no actions; the bindings inside it are the
        // shared instances.
        return Lists.newArrayList(shortcutsByCategory.get(category));
    }

    public Map<String, ShortcutKeysSequence> getCurrentShortcuts() {
        // Maps each known id to its resolved keys, which include pending edits; orphans are left
        // out, and the result is a mutable copy.
        return Maps.newHashMap(CollectionUtilities.createImmutableMap(shortcutsById.values(), idFunction, sequenceFunction));
    }

    public Map<String, ShortcutKeysSequence> getPendingShortcuts() {
        return Maps.newHashMap(pendingShortcuts);
    }

    public Map<String, ShortcutKeysSequence> getAllShortcuts() {
        // Example: a binding with current K1 and resolved K2 appears as id→K2, while an orphan
        // with pending K3 and applied K3 is left out.
        final Map<String, ShortcutKeysSequence> pending = customizedShortcuts(shortcutsById.values());
        pending.putAll(differingShortcuts(pendingShortcuts, appliedShortcuts));
        return pending;
    }

    public void setAppliedShortcut(final String actionId, final ShortcutKeysSequence sequence) {
        Preconditions.checkNotNull(sequence);
        // Applied keys go to the binding's current keys or, for an unknown id, to the applied
        // orphan map. A null sequence is rejected here and a null id in findAction.
        updateShortcut(actionId, Optional.<ShortcutKeysSequence>absent(), Optional.of(sequence));
    }

    public void setPendingShortcut(final String actionId, final ShortcutKeysSequence sequence) {
        Preconditions.checkNotNull(sequence);
        // Pending keys go to the binding's resolved keys or, for an unknown id, to the pending
        // orphan map.
        updateShortcut(actionId, Optional.of(sequence), Optional.<ShortcutKeysSequence>absent());
    }

    /**
     * postAction carries the pending sequence and preAction the applied one, and an absent side is
     * left unchanged. An id with no binding is stored as an orphan, which is how new ids enter the
     * model.
     */
    private void updateShortcut(final String actionId, final Optional<ShortcutKeysSequence> postAction,
                                final Optional<ShortcutKeysSequence> preAction) {
        final ActionKeyBinding action = findAction(actionId);
        if (action == null) {
            if (postAction.isPresent()) {
                pendingShortcuts.put(actionId, postAction.get());
            }
            if (preAction.isPresent()) {
                appliedShortcuts.put(actionId, preAction.get());
            }
            return;
        }
        if (postAction.isPresent()) {
            action.setResolvedKeys(postAction.get());
        }
        if (preAction.isPresent()) {
            action.setCurrentKeys(preAction.get());
        }
    }


    private ActionKeyBinding findAction(final String actionId) {
        return shortcutsById.get(Preconditions.checkNotNull(actionId));
    }

    private static Function<ActionDescriptor, ActionKeyBinding> toActionFunction(final ShortcutKeysProvider finder) {
        return new ToActionFunction(finder);
    }

    @VisibleForTesting
    static Map<String, ActionKeyBinding> indexById(final Collection<ActionKeyBinding> actions) {
        return Maps.newHashMap(CollectionUtilities.createImmutableMap(actions, idFunction, Functions.<ActionKeyBinding>identity()));
    }

    @VisibleForTesting
    static Map<String, ShortcutKeysSequence> customizedShortcuts(final Collection<ActionKeyBinding> actions) {
        // Keeps only the bindings whose current and resolved keys differ, each mapped to its
        // resolved keys.
        return Maps.newHashMap(CollectionUtilities.createImmutableMap(
            CollectionUtilities.filter(actions, customizedPredicate),
            idFunction,
            sequenceFunction));
    }

    @VisibleForTesting
    static Map<String, ShortcutKeysSequence> differingShortcuts(final Map<String, ShortcutKeysSequence> postShortcuts,
                                                                final Map<String, ShortcutKeysSequence> preShortcuts) {
        final Map<String, ShortcutKeysSequence> differingShortcuts = Maps.newHashMap();
        // Example: post {a:X, b:Y, c:Z} and pre {a:X, b:W} give {b:Y, c:Z}; ids found only in pre
        // are ignored.
        for (final String id : postShortcuts.keySet()) {
            final ShortcutKeysSequence postSequence = postShortcuts.get(id);
            if (preShortcuts.containsKey(id)) {
                if (!postSequence.equals(preShortcuts.get(id))) {
                    differingShortcuts.put(id, postSequence);
                }
            } else {
                differingShortcuts.put(id, postSequence);
            }
        }
        return differingShortcuts;
    }

    /**
     * Configured keys for "Melvavo" minus those whose id has a descriptor. The provider's map
     * is copied, never modified.
     */
    @VisibleForTesting
    static Map<String, ShortcutKeysSequence> orphanShortcuts(final Collection<ActionDescriptor> shortcutsByCategory, final ShortcutKeysProvider finder) {
        // Example: configured {open:K1, old:K2} with a descriptor for open returns {old:K2}.
        final Map<String, ShortcutKeysSequence> configuredShortcuts = Maps.newHashMap(finder.getConfiguredShortcutKeys("Melvavo"));
        for (final ActionDescriptor descriptor : shortcutsByCategory) {
            if (configuredShortcuts.containsKey(descriptor.getActionId())) {
                configuredShortcuts.remove(descriptor.getActionId());
            }
        }
        return configuredShortcuts;
    }

}
