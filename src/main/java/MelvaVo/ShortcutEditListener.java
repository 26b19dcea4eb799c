package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/** Callback for shortcut assignments and resets. */
public interface ShortcutEditListener {

    /**
     * Called when a shortcut sequence is assigned.
     *
     * @param mnemonic - The action's mnemonic.
     * @param displayLabel - The action's display label.
     * @param keys - The shortcut sequence assigned to the action.
     */
    void onAssigned(String mnemonic, String displayLabel, ShortcutKeysSequence keys);

    /**
     * Called when a reset occurs.
     *
     * @param mnemonic - The action's mnemonic.
     * @param displayLabel - The action's display label.
     */
    void onReset(String mnemonic, String displayLabel);
}
