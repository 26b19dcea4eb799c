package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/** Callback for when keyboard shortcut changes - will be passed the new shortcut sequence. */
public interface ShortcutChangeListener {
    /**
     * Callback for when keyboard shortcut changes - will be passed the new shortcut sequence.
     *
     * @param actionDescriptor The action being changed.
     * @param newSequence The new shortcut.
     * @param isFinal If the shortcut has been fully entered.
     */
    void onSequenceChanged(ActionDescriptor actionDescriptor, ShortcutKeysSequence newSequence, boolean isFinal);

    /**
     * Called when Escape is pressed. By then the field has already gone back to its default
     * sequence.
     */
    void onCancel();
}
