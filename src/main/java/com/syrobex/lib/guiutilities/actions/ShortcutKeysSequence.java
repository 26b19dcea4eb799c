/*
 * Value type for an action's shortcuts. Every factory funnels into create(List), which drops empty
 * combinations and rejects null ones, so an instance never holds an empty combination. Instances
 * convert to strings for storage and back, and to readable text through KeyEvent.getKeyText.
 * Adding a combination copies the instance and never changes it.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

/**
 * The shortcuts of an action: one or more key combinations, each a sequence of key codes (modifiers first, e.g.
 * VK_CONTROL then VK_S). Immutable; equal when the combinations are equal and in the same order.
 */
public final class ShortcutKeysSequence {

    /**
     * Separates the key codes within one stored combination; each combination gets its own string,
     * so no second separator is needed.
     */
    private static final String PERSISTENCE_SEPARATOR = ",";

    private final ImmutableList<Sequence<Integer>> mSequences;

    private ShortcutKeysSequence(List<Sequence<Integer>> sequences) {
        mSequences = ImmutableList.copyOf(sequences);
    }

    /**
     * No shortcut.
     */
    public static ShortcutKeysSequence create() {
        return new ShortcutKeysSequence(ImmutableList.<Sequence<Integer>>of());
    }

    /**
     * A single key combination made of the given key codes.
     */
    public static ShortcutKeysSequence create(Integer... keyCodes) {
        // With no key codes the combination is empty and is dropped, giving no shortcut.
        return create(Sequence.<Integer>create().add(Arrays.asList(keyCodes)));
    }

    /**
     * One shortcut for each given combination; empty combinations are left out.
     */
    @SafeVarargs
    public static ShortcutKeysSequence create(Sequence<Integer>... sequences) {
        return create(Arrays.asList(sequences));
    }

    public static ShortcutKeysSequence create(List<Sequence<Integer>> sequences) {
        List<Sequence<Integer>> nonEmpty = Lists.newArrayList();
        for (Sequence<Integer> sequence : sequences) {
            // A null combination throws NullPointerException here rather than failing later.
            if (!Preconditions.checkNotNull(sequence).isEmpty()) {
                nonEmpty.add(sequence);
            }
        }
        return new ShortcutKeysSequence(nonEmpty);
    }

    /**
     * Reads the strings that getPersistenceStrings writes: one combination per string, key codes separated by
     * commas. Throws NumberFormatException for a string that is not such a list.
     */
    public static ShortcutKeysSequence createFromPersistenceStrings(List<String> strings) {
        List<Sequence<Integer>> sequences = Lists.newArrayList();
        for (String string : strings) {
            List<Integer> keyCodes = Lists.newArrayList();
            for (String keyCode : string.split(PERSISTENCE_SEPARATOR)) {
                // Blanks are skipped and spaces trimmed, so " 1, 2 " reads as codes 1 and 2, and
                // an empty string yields an empty combination that create drops.
                if (!keyCode.trim().isEmpty()) {
                    keyCodes.add(Integer.valueOf(keyCode.trim()));
                }
            }
            sequences.add(Sequence.<Integer>create().add(keyCodes));
        }
        return create(sequences);
    }

    /**
     * A new sequence with the given key combination added after the others.
     */
    public ShortcutKeysSequence add(Integer... keyCodes) {
        // getSequences returns a fresh mutable copy, so adding to it leaves this instance
        // unchanged.
        List<Sequence<Integer>> sequences = getSequences();
        sequences.add(Sequence.<Integer>create().add(Arrays.asList(keyCodes)));
        return create(sequences);
    }

    public List<String> getPersistenceStrings() {
        List<String> strings = Lists.newArrayList();
        for (Sequence<Integer> sequence : mSequences) {
            // Written with PERSISTENCE_SEPARATOR so that createFromPersistenceStrings can split it
            // back.
            strings.add(sequence.asString(PERSISTENCE_SEPARATOR));
        }
        return strings;
    }

    /**
     * A new list of the key combinations.
     */
    public List<Sequence<Integer>> getSequences() {
        // A copy, so callers may modify the list without touching this immutable instance.
        return Lists.newArrayList(mSequences);
    }

    public boolean isEmpty() {
        return mSequences.isEmpty();
    }

    /**
     * Readable form, e.g. "Ctrl+S, F5" for the separators ", " and "+".
     */
    public String asString(String sequenceSeparator, String keySeparator) {
        List<String> shortcuts = Lists.newArrayList();
        for (Sequence<Integer> sequence : mSequences) {
            // Each key code becomes its KeyEvent.getKeyText name.
            shortcuts.add(sequence.asString(keySeparator, KeyEvent::getKeyText));
        }
        return Joiner.on(sequenceSeparator).join(shortcuts);
    }

    @Override
    public String toString() {
        return asString(", ", "+");
    }

    @Override
    public int hashCode() {
        // Hash and equality both use the ordered list, so Ctrl+S then F5 differs from F5 then
        // Ctrl+S.
        return mSequences.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShortcutKeysSequence && mSequences.equals(((ShortcutKeysSequence) obj).mSequences);
    }
}
