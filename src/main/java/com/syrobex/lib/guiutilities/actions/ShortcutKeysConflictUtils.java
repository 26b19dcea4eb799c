/*
 * Detects shortcut conflicts for a modality by laying the configured keys over each action's
 * defaults and indexing action ids by key combination. One search checks all actions against each
 * other; the other checks one proposed shortcut against everyone else. Both return a
 * ShortcutKeysConflict, absent when nothing conflicts, and resolvedConflicts can then strip the
 * reported combinations from a shortcut.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.SetMultimap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the key combinations that several actions share, and takes them out of a shortcut.
 */
public final class ShortcutKeysConflictUtils {

    private ShortcutKeysConflictUtils() {
    }

    /**
     * The combinations shared by the actions in force for the modality: the configured keys, or
     * the default keys of actions that are not configured. Absent when there is no conflict.
     */
    public static Optional<ShortcutKeysConflict> getShortcutKeysConflicts(String modality,
            ShortcutKeysProvider provider) {
        // A linked multimap keeps combinations in first-seen order and stores each action once per
        // combination, so an action listing the same combination twice does not conflict with
        // itself.
        SetMultimap<Sequence<Integer>, String> actionIdsBySequence = LinkedHashMultimap.create();
        for (Map.Entry<String, ShortcutKeysSequence> entry : getShortcutKeysInForce(modality, provider).entrySet()) {
            for (Sequence<Integer> sequence : entry.getValue().getSequences()) {
                actionIdsBySequence.put(sequence, entry.getKey());
            }
        }
        // Removing keys through keySet drops their entries from the multimap, because a
        // combination used by a single action is no conflict. Example: save on Ctrl+S and export
        // on Ctrl+S and F5 leaves only Ctrl+S, with both ids.
        actionIdsBySequence.keySet().retainAll(getSharedSequences(actionIdsBySequence));
        return toConflict(actionIdsBySequence);
    }

    /**
     * The other actions that use a combination of the given shortcut, the excluded ones left out.
     * Absent when there is none.
     */
    public static Optional<ShortcutKeysConflict> getShortcutKeysConflicts(String modality,
            ShortcutKeysProvider provider, ShortcutKeysSequence shortcutKeys, Optional<Set<String>> excludedActionIds) {
        SetMultimap<Sequence<Integer>, String> actionIdsBySequence = LinkedHashMultimap.create();
        for (Map.Entry<String, ShortcutKeysSequence> entry : getShortcutKeysInForce(modality, provider).entrySet()) {
            // Unless its id is excluded here, the action being edited is matched by its own keys
            // in force.
            if (excludedActionIds.isPresent() && excludedActionIds.get().contains(entry.getKey())) {
                continue;
            }
            // Only combinations of the proposed shortcut are indexed, so the result lists, for
            // each shared combination, the other actions already using it.
            for (Sequence<Integer> sequence : intersectionWithoutEmptySequence(shortcutKeys.getSequences(),
                    entry.getValue().getSequences())) {
                actionIdsBySequence.put(sequence, entry.getKey());
            }
        }
        return toConflict(actionIdsBySequence);
    }

    /**
     * The shortcut without the given combinations.
     */
    public static ShortcutKeysSequence resolvedConflicts(ShortcutKeysSequence shortcutKeys,
            Collection<Sequence<Integer>> conflictingSequences) {
        List<Sequence<Integer>> remaining = Lists.newArrayList(shortcutKeys.getSequences());
        // removeAll drops every occurrence of each conflicting combination; create then drops
        // empty ones, so removing everything gives an empty shortcut.
        remaining.removeAll(conflictingSequences);
        return ShortcutKeysSequence.create(remaining);
    }

    /**
     * The non-empty combinations found in both lists.
     */
    public static Collection<Sequence<Integer>> intersectionWithoutEmptySequence(List<Sequence<Integer>> sequences,
            List<Sequence<Integer>> otherSequences) {
        List<Sequence<Integer>> intersection = Lists.newArrayList();
        for (Sequence<Integer> sequence : sequences) {
            // The result follows the first list's order with repeats removed; matching uses
            // Sequence equality.
            if (!sequence.isEmpty() && otherSequences.contains(sequence) && !intersection.contains(sequence)) {
                intersection.add(sequence);
            }
        }
        return intersection;
    }

    /**
     * The non-empty combinations that occur more than once.
     */
    public static Collection<Sequence<Integer>> getDuplicationsWithoutEmptySequence(
            Collection<Sequence<Integer>> sequences) {
        // Counting with a multiset leaves the result's order unspecified; e.g. [A, B, A, empty,
        // empty] gives [A].
        Multiset<Sequence<Integer>> counts = HashMultiset.create(sequences);
        List<Sequence<Integer>> duplications = Lists.newArrayList();
        for (Multiset.Entry<Sequence<Integer>> entry : counts.entrySet()) {
            if (!entry.getElement().isEmpty() && entry.getCount() > 1) {
                duplications.add(entry.getElement());
            }
        }
        return duplications;
    }

    private static Map<String, ShortcutKeysSequence> getShortcutKeysInForce(String modality,
            ShortcutKeysProvider provider) {
        Map<String, ShortcutKeysSequence> inForce = new java.util.HashMap<>();
        // Every known action starts with its default keys. putAll then replaces them per action
        // id, so a configured shortcut replaces the default wholly rather than adding to it.
        for (ActionDescriptor descriptor : ActionDescriptor.getActionDescriptors()) {
            inForce.put(descriptor.getActionId(), descriptor.getShortcutKeysSequence());
        }
        inForce.putAll(provider.getConfiguredShortcutKeys(modality));
        return inForce;
    }

    private static Collection<Sequence<Integer>> getSharedSequences(SetMultimap<Sequence<Integer>, String> actionIdsBySequence) {
        // Built as a new list so the caller can remove keys from the multimap while holding it.
        List<Sequence<Integer>> shared = Lists.newArrayList();
        for (Sequence<Integer> sequence : actionIdsBySequence.keySet()) {
            if (!sequence.isEmpty() && actionIdsBySequence.get(sequence).size() > 1) {
                shared.add(sequence);
            }
        }
        return shared;
    }

    private static Optional<ShortcutKeysConflict> toConflict(SetMultimap<Sequence<Integer>, String> actionIdsBySequence) {
        if (actionIdsBySequence.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(new ShortcutKeysConflict(actionIdsBySequence));
    }
}
