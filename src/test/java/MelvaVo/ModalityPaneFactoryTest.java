package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionManager;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ModalityPaneFactoryTest
{
    @Test
    void aKeyGivenToInvertRunsInvertAfterARestart() throws Exception
    {
        // The frame creates its actions on the event thread.
        SwingUtilities.invokeAndWait(this::rebindInvert);
    }

    private void rebindInvert()
    {
        // Registers the viewer's actions so that INVERT exists in the registry the manager is
        // built from.
        DefaultActionRegistry registry = new DefaultActionRegistry();
        ViewerActions.registerActions(registry);
        PreferenceNodeInterface userNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        PreferenceNodeInterface siteNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());

        // The keyboard pane stores F13, a key no action has, for Invert.
        new ModalityPaneFactory(userNode, Optional.<PreferenceNodeInterface> absent()).onAssigned("INVERT", "Melvavo",
                ShortcutKeysSequence.create(KeyEvent.VK_F13));

        // A new frame reads the keys back as the main frame does.
        ActionManager actionManager = new ActionManager(registry, ModalityPaneFactory.createWithUser(userNode, siteNode));
        List<ActionEvent> handled = new ArrayList<>();
        // The handler list records every event the action delivers, so one invocation must add
        // exactly one entry.
        Action invert = actionManager.getOrCreateAction("INVERT", "Melvavo", handled::add);

        // The key lookup must return the very Action instance that getOrCreateAction made.
        assertSame(invert, actionManager.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F13, 0)).get());
        assertFalse(actionManager.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0)).isPresent());
        invert.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "INVERT"));
        assertEquals(1, handled.size());
    }
}
