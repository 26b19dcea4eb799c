/*
 * Read-only snapshot of a conflict search, mapping each conflicting key combination to the set of
 * action ids that use it. ShortcutKeysConflictUtils builds it. All getters are views of the same
 * copied multimap, so later changes to the caller's map are not seen.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Key combinations that more than one action uses, with the actions using each.
 */
public final class ShortcutKeysConflict {

    private final ImmutableSetMultimap<Sequence<Integer>, String> mActionIdsBySequence;

    ShortcutKeysConflict(SetMultimap<Sequence<Integer>, String> actionIdsBySequence) {
        // The copy keeps the source's iteration order, so descriptions follow the order in which
        // combinations were found.
        mActionIdsBySequence = ImmutableSetMultimap.copyOf(actionIdsBySequence);
    }

    /**
     * The number of key combinations in conflict.
     */
    public int getCount() {
        return mActionIdsBySequence.keySet().size();
    }

    public Set<Sequence<Integer>> getConflictingSequences() {
        return mActionIdsBySequence.keySet();
    }

    public Set<String> getConflictingActionIds() {
        // Inverting makes action ids the keys, so each action appears once even when it shares
        // several combinations.
        return mActionIdsBySequence.inverse().keySet();
    }

    /**
     * One line per key combination, naming the actions that use it.
     */
    public List<String> getConflictDescriptions() {
        List<String> descriptions = Lists.newArrayList();
        for (Map.Entry<Sequence<Integer>, Collection<String>> entry : mActionIdsBySequence.asMap().entrySet()) {
            // Wrapping the key in a one-combination ShortcutKeysSequence gives its readable form,
            // e.g. "Ctrl+S is used by save, export".
            descriptions.add(ShortcutKeysSequence.create(entry.getKey()) + " is used by "
                    + Joiner.on(", ").join(entry.getValue()));
        }
        return descriptions;
    }

    @Override
    public String toString() {
        return Joiner.on("; ").join(getConflictDescriptions());
    }
}
