/*
 * Builds a shortcuts view over a fresh action registry and an empty in-memory user preference
 * node, shows it in a frame, and drives the tree cell editor for the INVERT action with real key
 * events on the event thread. After Ctrl+Shift+B and Enter, the editor has closed and the view
 * reports a change. A new ActionManager built from the same user node still finds no action for
 * that stroke, and only finds one after view.reset(). isBound rebuilds that lookup on every call,
 * so it sees only what has reached the node; pathOf and findField locate the tree row and the
 * editor's text field.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionManager;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * A key typed and confirmed in the keyboard tab stays pending: the preferences' OK stores it, their
 * Cancel drops it.
 */
class ShortcutsViewTest
{
    @Test
    void aConfirmedKeyIsStoredOnlyWhenThePreferencesAreSaved() throws Exception
    {
        // Swing components are created and driven on the event dispatch thread. invokeAndWait
        // rethrows an assertion failure from editInvert wrapped in an InvocationTargetException,
        // so the test still fails.
        SwingUtilities.invokeAndWait(this::editInvert);
    }

    private void editInvert()
    {
        DefaultActionRegistry registry = new DefaultActionRegistry();
        ViewerActions.registerActions(registry);
        // The empty map means the user node starts with no bindings, so any binding found later
        // must have been written there through the view.
        PreferenceNodeInterface userNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        ModalityPaneFactory keys = new ModalityPaneFactory(userNode, Optional.<PreferenceNodeInterface> absent());
        ShortcutsView view = new ShortcutsView(registry, keys, keys, true);
        JFrame frame = new JFrame();
        frame.add(view.getComponent());
        // The frame is packed and shown so the tree is laid out before an editor is started on one
        // of its rows.
        frame.pack();
        frame.setVisible(true);
        try
        {
            // The view's component is a JScrollPane whose viewport holds the JTree; the casts
            // throw ClassCastException if that nesting changes.
            JTree tree = (JTree) ((JScrollPane) view.getComponent()).getViewport().getView();
            tree.startEditingAtPath(pathOf(tree, "INVERT"));
            // The editor's text field is searched among the tree's descendants. findField returns
            // null when there is none, and the dispatch below would then throw a
            // NullPointerException.
            ShortcutTextField field = findField(tree);
            // Sent straight to the field as a key press with the Ctrl and Shift masks and no
            // character, so no keyboard focus is needed.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_B, KeyEvent.CHAR_UNDEFINED));
            // Enter confirms the typed stroke and ends editing, which the next assertion checks.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            assertFalse(tree.isEditing());
            assertTrue(view.isModified());
            // Confirmed but not yet written: a lookup built from the user node does not resolve
            // the stroke.
            assertFalse(isBound(registry, userNode));

            // After reset, a freshly built manager resolves Ctrl+Shift+B to Invert from the same
            // user node.
            view.reset();
            assertTrue(isBound(registry, userNode));
        }
        finally
        {
            // Disposed in finally, so a failed assertion does not leave the window open.
            frame.dispose();
        }
    }

    /** Whether a frame made now would run Invert on Ctrl+Shift+B. */
    private static boolean isBound(DefaultActionRegistry registry, PreferenceNodeInterface userNode)
    {
        // The site node is empty, so a binding can only come from the user node.
        PreferenceNodeInterface siteNode = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
        ActionManager actionManager = new ActionManager(registry, ModalityPaneFactory.createWithUser(userNode, siteNode));
        // The action has to exist in the manager before a keystroke can resolve to it; its
        // listener does nothing because only the binding is checked.
        actionManager.getOrCreateAction("INVERT", "Melvavo", event -> { });
        return actionManager.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B,
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)).isPresent();
    }

    private static TreePath pathOf(JTree tree, String actionId)
    {
        // A depth-first walk from the root visits every node, so an action row nested under a
        // category is still found.
        Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() instanceof ActionKeyBinding
                    && actionId.equals(((ActionKeyBinding) node.getUserObject()).getActionDescriptor().getActionId()))
            {
                return new TreePath(node.getPath());
            }
        }
        // An unknown action id fails at once instead of starting an edit at a null path.
        throw new IllegalArgumentException(actionId);
    }

    /**
     * Depth-first over the children: the first ShortcutTextField found is returned, or null when
     * the whole subtree has none.
     */
    private static ShortcutTextField findField(Container container)
    {
        for (Component component : container.getComponents())
        {
            if (component instanceof ShortcutTextField)
            {
                return (ShortcutTextField) component;
            }
            if (component instanceof Container)
            {
                ShortcutTextField found = findField((Container) component);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
