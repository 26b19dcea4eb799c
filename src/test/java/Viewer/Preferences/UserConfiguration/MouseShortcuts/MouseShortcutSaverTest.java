/*
 * Checks that mouse shortcuts edited for one modality and saved are the ones a new session's
 * shortcut registry hands out. The test saves through MouseShortcutSaver into the CT child of an
 * in-memory user node. It then builds a MouseShortcutRegistry over the same user and site nodes,
 * as a restarted program would, and asks it for CT's shortcuts with a modality request whose
 * answer is collected in a list. The action registry is filled with the program's actions first,
 * because both the saver and the registry take it.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import MelvaVo.ModalityChoice;
import MelvaVo.ViewerActions;

import Viewer.Util.LogicalModality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MouseShortcutSaverTest
{
    @Test
    void aButtonGivenToPanForCtIsUsedAfterARestart()
    {
        DefaultActionRegistry actions = new DefaultActionRegistry();
        // Registers the program's actions so ids such as PAN, STACK and WINDOW-LEVEL are known to
        // the saver and the registry.
        ViewerActions.registerActions(actions);
        // Both nodes are in-memory maps that start empty, so nothing touches the real preferences
        // store.
        PreferenceNodeInterface userNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        PreferenceNodeInterface siteNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        ModalityChoice ct = ModalityChoice.COMPUTED_TOMOGRAPHY;

        // The mouse pane gives CT its own settings: Pan on the right drag, Stack as starting tool,
        // and the middle click freed.
        PreferenceShortcutProvider stored = new PreferenceShortcutProvider(userNode, Optional.of(siteNode), ct);
        // Starts from every shortcut CT has now, so the buttons left alone, such as the middle
        // drag checked below, keep their values.
        Map<MouseButton, String> edited = new HashMap<>(stored.getAllShortcuts());
        edited.put(MouseButton.RIGHT_DRAG, "PAN");
        edited.remove(MouseButton.MIDDLE_CLICK);
        // The saved preferences carry the edited map, STACK as the fallback and two false flags;
        // the set read back reports itself not enabled.
        MouseShortcutSaver.saveShortcuts(new ModalityShortcutPreferences(ct, ImmutableMap.copyOf(edited), false, "STACK", false),
                userNode.preferenceNodeInterface(MouseShortcutKeys.nodeKey(ct)), stored, actions);

        // After a restart the session's registry answers the image view of a CT series.
        MouseShortcutRegistry registry = new MouseShortcutRegistry("test", new EventBus(), MainActors.getDefaultEventRecorder(),
                userNode, siteNode, actions);
        List<Object> answers = new ArrayList<>();
        // answers is read right after this call, so the test relies on the registry answering
        // before onModalityRequest returns.
        registry.onModalityRequest(new ModalityShortcutRequest(LogicalModality.COMPUTED_TOMOGRAPHY, answers::add));
        registry.stop();

        MouseShortcutSet shortcuts = ((MouseShortcutsResponse) answers.get(0)).shortcuts;
        assertEquals("PAN", shortcuts.getShortcut(MouseButton.RIGHT_DRAG).get().getActionId());
        // Middle drag was not edited and keeps its value, while the removed middle click has no
        // shortcut at all.
        assertEquals("WINDOW-LEVEL", shortcuts.getShortcut(MouseButton.MIDDLE_DRAG).get().getActionId());
        assertFalse(shortcuts.getShortcut(MouseButton.MIDDLE_CLICK).isPresent());
        assertEquals("STACK", shortcuts.getFallbackShortcut().get().getActionId());
        assertFalse(shortcuts.isEnabled());
    }
}
