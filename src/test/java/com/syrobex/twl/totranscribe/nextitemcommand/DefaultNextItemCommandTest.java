/*
 * Drives a DefaultNextItemCommand against a recording callback to check how the next item is
 * chosen and opened. Every command built by the helper reads and writes its preferences through
 * the same map, so a fresh command sees a choice an earlier one stored. The callback logs each
 * load and bring-to-front into one event list, and reports a lock error for any id in the locked
 * set. The list lambda supplies the order in which candidates are tried.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DefaultNextItemCommandTest {

    private final Map<String, String> mPreferences = new HashMap<>();
    private final List<String> mEvents = new ArrayList<>();

    private DefaultNextItemCommand<String, Integer> command(Set<String> locked) {
        final DefaultNextItemCommand<String, Integer> command =
                new DefaultNextItemCommand<>(GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(mPreferences));
        // The candidate list depends on its arguments: with RELATIVE_TO_SELECTION and "a" as the
        // last item it is b, c, d; in every other case it is a, b, c, d.
        command.initialize(new NextItemCallback<String, Integer>() {
            @Override
            public void loadItem(String id, WorklistLockingErrorHandler<String> handler) {
                mEvents.add("load " + id);
                // The lock error is reported through the handler rather than returned, and the
                // test expects the command to move on to the next candidate after it.
                if (locked.contains(id)) {
                    handler.lockError("locked by another user", id);
                }
            }

            @Override
            public void bringToFront(Integer id) {
                mEvents.add("front " + id);
            }
        }, (algorithm, lastItem) -> algorithm == NextItemAlgorithm.RELATIVE_TO_SELECTION && lastItem.equals(Optional.of("a"))
                ? List.of("b", "c", "d") : List.of("a", "b", "c", "d"));
        return command;
    }

    @Test
    void nextItemSkipsLockedItemsAndOpensNothingUntilChosen() {
        final DefaultNextItemCommand<String, Integer> command = command(Set.of("b", "c"));
        // Item 7 holds "a" and is then closed, so the next item is picked relative to "a" and no
        // open item can be brought to front.
        command.setItemAsCurrent(7, "a");
        command.setItemAsClosed(7);
        command.setNextItemAlgorithm(NextItemAlgorithm.RELATIVE_TO_SELECTION);

        command.nextItem();
        assertEquals(List.of(), mEvents);

        ((javax.swing.JCheckBox) command.getComponent()).setSelected(true);
        // Traced: b and c each report a lock error, d loads without one, and loading stops there.
        command.nextItem();
        assertEquals(List.of("load b", "load c", "load d"), mEvents);
        // The choice is kept for the next session.
        assertEquals(true, command(Set.of()).isOpenNextItemSelected());
    }

    @Test
    void nextItemAlreadyOpenIsBroughtToFront() {
        final DefaultNextItemCommand<String, Integer> command = command(Set.of());
        ((javax.swing.JCheckBox) command.getComponent()).setSelected(true);
        // Item 3 stays open as the current item, so it is brought to front and nothing is loaded.
        command.setItemAsCurrent(3, "a");

        command.nextItem();

        assertEquals(List.of("front 3"), mEvents);
    }
}
