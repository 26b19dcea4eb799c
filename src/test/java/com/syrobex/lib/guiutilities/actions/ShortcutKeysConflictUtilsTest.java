/*
 * Checks shortcut key conflict detection against a ShortcutKeysProvider built by
 * providerConfiguring from a map of user-set keys, where each action's default keys are the
 * sequence in its descriptor. Creating an ActionDescriptor registers it under its id, so the
 * descriptors made here are among the actions the conflict search sees. Their ConflictTest ids and
 * the rarely used F22 to F24 keys keep them apart from other actions. The second test checks that
 * a new descriptor equal to a registered one takes its place.
 */
package com.syrobex.lib.guiutilities.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.awt.event.KeyEvent;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ShortcutKeysConflictUtilsTest
{
    /**
     * Passed to every lookup; the provider below ignores the modality.
     */
    private static final String MODALITY = "Melvavo";

    @Test
    void aKeyGivenToAnotherActionConflictsAndIsTakenOutOfTheShortcut()
    {
        // Keys that no action of the program has, as default keys are unique in the whole run.
        new ActionDescriptor("ConflictTest.Stack", "Stack", null, "", 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F23));
        new ActionDescriptor("ConflictTest.Zoom", "Zoom", null, "", 0, false, ShortcutKeysSequence.create(KeyEvent.VK_F24));
        // The user gives Zoom the key of Stack, next to its own.
        ShortcutKeysSequence zoomKeys = ShortcutKeysSequence.create(KeyEvent.VK_F24).add(KeyEvent.VK_F23);
        ShortcutKeysProvider provider = providerConfiguring(ImmutableMap.of("ConflictTest.Zoom", zoomKeys));

        // Searching without a sequence covers every registered action. Zoom's configured F24 plus
        // F23 overlaps Stack's default F23, so both ids are in the conflict. Other actions may
        // take part too, hence containsAll rather than equality.
        Optional<ShortcutKeysConflict> all = ShortcutKeysConflictUtils.getShortcutKeysConflicts(MODALITY, provider);
        assertTrue(all.isPresent());
        assertTrue(all.get().getConflictingActionIds().containsAll(ImmutableSet.of("ConflictTest.Stack", "ConflictTest.Zoom")));

        // With Zoom's new keys given and Zoom's id passed in the optional set, the conflicting ids
        // come down to Stack alone.
        Optional<ShortcutKeysConflict> forZoom = ShortcutKeysConflictUtils.getShortcutKeysConflicts(MODALITY, provider,
                zoomKeys, Optional.<java.util.Set<String>>of(ImmutableSet.of("ConflictTest.Zoom")));
        assertEquals(ImmutableSet.of("ConflictTest.Stack"), forZoom.get().getConflictingActionIds());
        // resolvedConflicts removes the conflicting sequences from Zoom's keys: F24 plus F23,
        // minus Stack's F23, leaves F24.
        assertEquals(ShortcutKeysSequence.create(KeyEvent.VK_F24),
                ShortcutKeysConflictUtils.resolvedConflicts(zoomKeys, forZoom.get().getConflictingSequences()));

        // Once the key is given back, Zoom takes part in no conflict.
        Optional<ShortcutKeysConflict> none = ShortcutKeysConflictUtils.getShortcutKeysConflicts(MODALITY,
                providerConfiguring(ImmutableMap.<String, ShortcutKeysSequence>of()));
        // With an empty map Zoom has only its default F24, which no other action uses. Conflicts
        // among other actions may still exist, so the test only requires that Zoom is not part of
        // one.
        assertFalse(none.isPresent() && none.get().getConflictingActionIds().contains("ConflictTest.Zoom"));
    }

    @Test
    void aDescriptorEqualToAStoredOneWithADefaultKeyReplacesIt()
    {
        // Both descriptors share the id, name and default F22, so they compare equal.
        ActionDescriptor first = new ActionDescriptor("ConflictTest.Pan", "Pan", null, "", 0, false,
                ShortcutKeysSequence.create(KeyEvent.VK_F22));
        ActionDescriptor second = new ActionDescriptor("ConflictTest.Pan", "Pan", null, "", 0, false,
                ShortcutKeysSequence.create(KeyEvent.VK_F22));

        assertEquals(first, second);
        // The registry returns the later object, not the first.
        assertSame(second, ActionDescriptor.getActionDescriptor("ConflictTest.Pan").get());
    }

    /**
     * Default keys come from the descriptor for any modality. An action counts as overridden
     * exactly when its id is a key of the map, and its resolved keys are the mapped value, or null
     * for an id that is not in the map.
     */
    private static ShortcutKeysProvider providerConfiguring(final Map<String, ShortcutKeysSequence> configured)
    {
        return new ShortcutKeysProvider()
        {
            @Override
            public ShortcutKeysSequence getDefaultShortcutKeys(ActionDescriptor descriptor, String modality)
            {
                return descriptor.getShortcutKeysSequence();
            }

            @Override
            public boolean isDefaultShortcutKeysOverridden(ActionDescriptor descriptor, String modality)
            {
                return configured.containsKey(descriptor.getActionId());
            }

            @Override
            public Map<String, ShortcutKeysSequence> getConfiguredShortcutKeys(String modality)
            {
                return configured;
            }

            @Override
            public ShortcutKeysSequence getConflictResolvedShortcutKeys(String actionId, String modality)
            {
                return configured.get(actionId);
            }
        };
    }
}
