/*
 * Guava predicate that holds for a key binding whose current keys differ from its resolved keys,
 * compared with equals.
 */
package MelvaVo;

import com.google.common.base.Predicate;

final class CustomizedPredicate implements Predicate<ActionKeyBinding> {

    @Override
    public boolean apply(final ActionKeyBinding action) {
        return isCustomized(action);
    }

    public boolean isCustomized(final ActionKeyBinding action) {
        return !action.getCurrentKeys().equals(action.getResolvedKeys());
    }
}
