/*
 * Guava function that maps a key binding to its resolved key sequence; the model pairs it with the
 * id function to build id-to-keys maps.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

final class SequenceFunction implements Function<ActionKeyBinding, ShortcutKeysSequence> {

    @Override
    public ShortcutKeysSequence apply(final ActionKeyBinding key) {
        return sequenceOf(key);
    }

    public ShortcutKeysSequence sequenceOf(final ActionKeyBinding key) {
        return key.getResolvedKeys();
    }
}
