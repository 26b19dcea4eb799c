/*
 * Receives key events from the whole AWT toolkit for one ShortcutTextField and passes key presses
 * to that field's ShortcutKeyHandler.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

/** Toolkit-wide key event listener registered by {@link ShortcutTextField}. */
class GlobalKeyListener implements AWTEventListener {
    final ShortcutTextField owner;

    GlobalKeyListener(ShortcutTextField owner) {
        this.owner = owner;
    }

    @Override
    public void eventDispatched(AWTEvent e) {
        if (e.getSource() != this) {
            return;
        }
        KeyEvent event = (KeyEvent) e;
        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        owner.keyHandler.keyPressed((KeyEvent) e);

        // After the handler runs, a completed sequence equal to the barcode-scan shortcut sends
        // the field's listener an extra non-final change notification.
        if (owner.complete && owner.pendingSequence.isPresent()) {
            ShortcutKeysSequence barcodeShortcut = ShortcutKeysSequence.create(owner.pendingSequence.get());
            if (BarcodeScanner.scanShortcut.equals(barcodeShortcut)) {
                owner.notifyChanged(false);
            }
        }
    }
}
