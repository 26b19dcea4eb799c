/*
 * Guava function that maps a key binding to its descriptor's action id, which the model uses as
 * the key of its maps.
 */
package MelvaVo;

import com.google.common.base.Function;

final class IdFunction implements Function<ActionKeyBinding, String> {

    @Override
    public String apply(final ActionKeyBinding key) {
        return idOf(key);
    }

    public String idOf(final ActionKeyBinding key) {
        return key.getActionDescriptor().getActionId();
    }
}
