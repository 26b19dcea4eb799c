/*
 * Maps each stored key combination to a KeyStroke. getModifierMask folds the modifier key codes
 * into an input-event mask, and the non-modifier key becomes the stroke's key code.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.collect.Lists;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Turns shortcut key combinations into Swing key strokes.
 */
public final class ShortcutKeysUtils {

    private ShortcutKeysUtils() {
    }

    /**
     * One key stroke per combination: the modifier keys of the combination become the stroke's modifiers and its
     * last other key the stroke's key. A combination of modifiers only gives no stroke.
     */
    public static List<KeyStroke> getKeyStrokes(ShortcutKeysSequence shortcutKeys) {
        List<KeyStroke> keyStrokes = Lists.newArrayList();
        for (Sequence<Integer> sequence : shortcutKeys.getSequences()) {
            int modifiers = 0;
            Integer key = null;
            for (Integer keyCode : sequence.getItems()) {
                int modifier = getModifierMask(keyCode);
                // The order of modifiers in a combination does not matter: [VK_SHIFT, VK_CONTROL,
                // VK_S] and [VK_CONTROL, VK_SHIFT, VK_S] both give S with CTRL_DOWN_MASK |
                // SHIFT_DOWN_MASK.
                if (modifier != 0) {
                    modifiers |= modifier;
                } else {
                    // A later non-modifier overwrites an earlier one, so [VK_A, VK_B] yields a
                    // stroke for B alone.
                    key = keyCode;
                }
            }
            if (key != null) {
                keyStrokes.add(KeyStroke.getKeyStroke(key, modifiers));
            }
        }
        return keyStrokes;
    }

    private static int getModifierMask(int keyCode) {
        // Returns the extended DOWN_MASK bits, the kind KeyStroke.getKeyStroke(int, int) accepts;
        // 0 means the code is not a modifier.
        switch (keyCode) {
        case KeyEvent.VK_CONTROL:
            return InputEvent.CTRL_DOWN_MASK;
        case KeyEvent.VK_SHIFT:
            return InputEvent.SHIFT_DOWN_MASK;
        case KeyEvent.VK_ALT:
            return InputEvent.ALT_DOWN_MASK;
        case KeyEvent.VK_META:
            return InputEvent.META_DOWN_MASK;
        case KeyEvent.VK_ALT_GRAPH:
            return InputEvent.ALT_GRAPH_DOWN_MASK;
        default:
            return 0;
        }
    }
}
