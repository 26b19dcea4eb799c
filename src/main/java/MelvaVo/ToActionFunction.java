/*
 * Guava function that wraps an action descriptor in a new key binding tied to one shortcut
 * provider; the model turns every descriptor into a binding with it.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;

final class ToActionFunction implements Function<ActionDescriptor, ActionKeyBinding> {
    final ShortcutKeysProvider provider;

    ToActionFunction(final ShortcutKeysProvider provider) {
        this.provider = provider;
    }

    @Override
    public ActionKeyBinding apply(final ActionDescriptor action) {
        return keyBindingOf(action);
    }

    public ActionKeyBinding keyBindingOf(final ActionDescriptor action) {
        // Creates a fresh binding on each call, so callers must keep the result for its edits to
        // last.
        return new ActionKeyBinding(action, provider);
    }
}
