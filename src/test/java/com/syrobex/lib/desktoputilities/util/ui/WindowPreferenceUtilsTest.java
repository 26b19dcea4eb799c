/*
 * Checks that a window registered with WindowPreferenceUtils keeps its stored or default size even
 * when pack runs after registration. openPacked registers a dialog under the key Editor with a
 * 700x500 default, packs it around a small label, shows it and polls its size. The test opens it
 * once over an empty preference map, then writes bounds into the Editor node and opens it again.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A window opens at the size stored for it, or at its default size, even when it is packed after
 * being registered, as the template editor is.
 */
class WindowPreferenceUtilsTest
{
    /**
     * Returns the last size seen, which stays wrong if 40 polls of 50 ms, two seconds in all, run
     * out, so the assertion then fails with that size.
     */
    private static Dimension openPacked(final PreferenceNodeInterface preferences, final Dimension expected)
            throws Exception
    {
        JDialog dialog = new JDialog();
        SwingUtilities.invokeAndWait(() -> {
            // Registration happens before pack, the order this test is about.
            WindowPreferenceUtils.initAndRegister("Editor", dialog, new Dimension(700, 500), null, preferences);
            dialog.setContentPane(new JLabel("small"));
            dialog.pack();
            dialog.setVisible(true);
        });
        // The size is set again once the window is open, and the window system may report the
        // packed size in between.
        Dimension[] size = new Dimension[1];
        // size[0] starts null, so the first pass always sleeps and reads.
        for (int i = 0; i < 40 && !expected.equals(size[0]); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> size[0] = dialog.getSize());
        }
        // Disposed on the event thread before returning, so no window stays open into the next
        // call.
        SwingUtilities.invokeAndWait(dialog::dispose);
        return size[0];
    }

    @Test
    void aPackedWindowOpensAtItsDefaultSizeAndThenAtTheSizeStoredForIt() throws Exception
    {
        // An empty HashMap backs the nodes, so the first open finds no stored size and falls back
        // to the default.
        PreferenceNodeInterface preferences = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>());

        assertEquals(new Dimension(700, 500), openPacked(preferences, new Dimension(700, 500)));

        // Writes into the Editor child, the key initAndRegister uses; only the 640x480 size is
        // checked, not the position 10,20.
        WindowPreferenceUtils.writeBounds(preferences.preferenceNodeInterface("Editor"), new Rectangle(10, 20, 640, 480));
        assertEquals(new Dimension(640, 480), openPacked(preferences, new Dimension(640, 480)));
    }
}
