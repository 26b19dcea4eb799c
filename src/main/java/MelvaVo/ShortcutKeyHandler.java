/*
 * Turns key presses in a ShortcutTextField into a shortcut sequence. It writes the field's
 * pendingSequence, complete flag and text, then notifies the field's listener. Without modifiers,
 * Delete, Backspace, Enter, Escape, Caps Lock and Num Lock act as editing commands and are not
 * recorded. Typed characters are consumed, so they are not inserted into the field.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener that provides shortcut editing in a single field experience. */
class ShortcutKeyHandler extends KeyAdapter {
    final ShortcutTextField owner;

    ShortcutKeyHandler(ShortcutTextField owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent event) {
        event.consume();
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        DebugUtilities.printDebug("KeyboardShortcutTextField KeyPressed KeyEvent: " + keyEvent);
        keyEvent.consume();

        final int modifiers = keyEvent.getModifiers();
        if (modifiers == 0 && handleEditingKey(keyEvent)) {
            return;
        }

        Sequence<Integer> sequence = ShortcutTextField.modifiersToSequence(modifiers);
        // Ctrl and Shift come first in a fixed order, then the key: Ctrl+Shift+K gives [Ctrl,
        // Shift, K] and marks the entry complete. Ctrl alone gives [Ctrl], which stays incomplete,
        // clears pendingSequence and shows a trailing separator. Alt is not recorded, so Alt+K
        // records just K.
        final int keyCode = keyEvent.getKeyCode();
        if (ShortcutTextField.isAllowedKey(keyCode)) {
            sequence = sequence.add(keyCode);
            owner.complete = true;
        } else {
            owner.complete = false;
        }

        owner.pendingSequence = owner.complete ? Optional.<Sequence<Integer>>of(sequence) : Optional.<Sequence<Integer>>absent();
        String text = ShortcutTextField.formatSequence(sequence);
        if (!owner.complete && !sequence.isEmpty()) {
            text += ShortcutTextField.KEY_SEPARATOR;
        }
        owner.setText(text);

        owner.notifyChanged(false);
    }

    /**
     * Handle editing keys that modify the dialog.
     *
     * @return true if the key is handled.
     */
    private boolean handleEditingKey(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                // An empty sequence, not an absent one, means the shortcut is cleared, so
                // getSequence returns an empty ShortcutKeysSequence and not the default.
                owner.pendingSequence = Optional.of(Sequence.<Integer>create());
                owner.setSequenceText(owner.pendingSequence.get());
                owner.complete = true;
                owner.notifyChanged(false);
                return true;
            // Enter during an incomplete entry drops the partial input and shows the default
            // again; otherwise it sends the final notification.
            case KeyEvent.VK_ENTER:
                if (!owner.complete) {
                    owner.pendingSequence = Optional.absent();
                    owner.showSequence(owner.defaultSequence);
                } else {
                    owner.notifyChanged(true);
                }
                return true;
            // Escape goes back to the default, sets complete to true again and tells the listener
            // that editing was cancelled.
            case KeyEvent.VK_ESCAPE:
                owner.pendingSequence = Optional.absent();
                owner.showSequence(owner.defaultSequence);
                owner.complete = true;
                owner.listener.onCancel();
                return true;
            case KeyEvent.VK_CAPS_LOCK:
            case KeyEvent.VK_NUM_LOCK:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void keyReleased(KeyEvent kE) {
        // While only modifiers are held, the text follows the modifiers that the release event
        // still reports, so letting go of every modifier leaves an empty field with a blinking
        // caret.
        if (!owner.complete) {
            Sequence<Integer> sequence = ShortcutTextField.modifiersToSequence(kE.getModifiers());
            String text = ShortcutTextField.formatSequence(sequence) + (sequence.isEmpty() ? "" : ShortcutTextField.KEY_SEPARATOR);
            owner.setText(text);
        }
    }
}
