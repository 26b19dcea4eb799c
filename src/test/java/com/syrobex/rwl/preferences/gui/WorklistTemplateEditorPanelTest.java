/*
 * Checks that a dictation system chosen in the template editor's combo box is written into the
 * template's preference node when the editor saves. The editor is built, edited and saved on the
 * Swing event thread. It works over an empty map-backed node and a proxy site configuration, and
 * the node is read back afterwards.
 */
package com.syrobex.rwl.preferences.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.util.SiteConfiguration;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorklistTemplateEditorPanelTest {

    @Test
    void theChosenDictationSystemIsSavedInTheTemplate() throws Exception {
        // The node starts empty, so after the save the only value under the key can be the one the
        // editor wrote.
        PreferenceNodeInterface template = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>());
        // A site with every setting unset: false, zero or null.
        SiteConfiguration site = (SiteConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SiteConfiguration.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? Boolean.FALSE : method.getReturnType().isPrimitive() ? 0 : null);

        // Building, editing and saving run in one invokeAndWait task, so the save has finished
        // before the assertion reads the node.
        SwingUtilities.invokeAndWait(() -> {
            // The test relies on the editor's component being a JPanel whose child at index 1 is
            // the dictation combo box; any other layout fails the casts.
            WorklistTemplateEditorPanel editor = new WorklistTemplateEditorPanel(template, ImmutableSet.of(), site);
            ((JComboBox<?>) ((JPanel) editor.getComponent()).getComponent(1)).setSelectedItem("PowerScribe");
            editor.save();
        });

        // The null default makes a missing key read as null, so the assertion fails if save did
        // not write the key.
        assertEquals("PowerScribe", template.get("Current Dictation System", null));
    }
}
